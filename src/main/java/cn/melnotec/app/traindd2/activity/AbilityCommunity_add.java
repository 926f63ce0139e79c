/*
 * Lets the user write a post with content, an optional title and category, and at most one kind of
 * attachment: up to nine images, one video, or one voice recording. The launching screen's bundle
 * sets type and the ids, which decide which fields show and which ids the request carries. On
 * submit, images upload one at a time, each with a fresh image token, and loadData2 then posts
 * them. A video or voice file uploads with a token fetched at startup and is posted from
 * MyUpCompletionHandler. With no attachment, loadData posts at once. Every reply comes back as a
 * Map through handler, and publishResultHandle closes the screen on success.
 */
package cn.melnotec.app.traindd2.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.sort_entity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_addAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.Check_gold_pop;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * biz, toLogin, enterPage, setSwipeBackEnable and init are not declared in this class, so they
 * come through BaseBackActivity, which also declares the setData and addListeners hooks that
 * onCreate calls.
 */
public class AbilityCommunity_add extends BaseBackActivity {

    private static final String TAG = "AbilityCommunity_add";

    Button button_back;

    EditText editText_title;
    EditText editText_content;

    TextView texta;

    GridView gridView;
    Button button_upload;

    Button button_check;
    Button button_checkVideo;
    Button button_checkVoice;

    AbilityCommunity_addAdapter adapter;

    TextView textview_cate;

    RelativeLayout relativeLayout;
    ImageView imageView_sp;
    Button button_spdelete;

    RelativeLayout layout_yuyin;
    ImageView imageView_yuyin;
    Button button_deleteyuyin;


    TextView textview_title;

    private final static int FLAG_REQ_CHOOSE_IMAGE = 0x01;       //请求码-读取相册照片请求码
    private final static int FLAG_REQ_CAMERA = 0x02;             //请求码-拍照请求码
    private final static int FLAG_REQ_CUT_IMAGE = 0x03;          //请求码-剪切图片请求码
    public final static int FLAG_REQ_PHOTOVIEW = 0x04;           //请求码-查看照片请求码
    public final static int CHECK_VIDEO = 0x05;             //选择视频请求码

    /**
     * Message code for the savePro reply; the handler only stores and logs that reply.
     */
    private static final int FLAG_SAVE_PRO = 0x154;
    /**
     * Output file for the camera capture; it is set just before the capture intent starts and
     * added to list_path when the camera returns RESULT_OK.
     */
    String cameraPath;

    LinearLayout layout_checksort;//提交帖子选择类型的lauout
    /**
     * Starts as "" so every type.equals check works before setData reads the bundle; the values
     * tested in this class are "ability_add", "Club_number", "Union" and "School".
     */
    String type = "";//帖子所属类型
    String allianceid;//工会的id
    String club_id;//俱乐部的id


    private String school_id;
    /**
     * Holds "hash,key" for each uploaded image, in list_path order; it is recreated on every image
     * submit so a retry starts empty, and loadData2 and savePro read it.
     */
    List<String> qiniupath;

    Check_gold_pop checkGoldPop;

    private AnimationDrawable animationDrawable;

    private Map<String, Object> saveproResult;

    private Map<String, Object> videoTokenResult; //请求视频token
    private Map<String, Object> recordTokenResult; //请求录音token
    private Map<String, Object> publisResult; //上传图片
    private Map<String, Object> pictureTokenResult; //请求图片token

    /**
     * Request built by loadData for a voice or video post, kept until the file upload finishes and
     * MyUpCompletionHandler adds the media field and sends it.
     */
    RequestParams currentVideoParams;

    private SaveProEntity saveProEntity;

    /**
     * The "hash,key" of the uploaded video and voice file, set by MyUpCompletionHandler and reused
     * by savePro for its video and voice fields.
     */
    private String video_sign;
    private String voice_sign;


    progresspopwindow progresspopwindow;

    /**
     * Built during construction on the main thread, so this callback runs there; token replies,
     * publish replies and upload progress from other threads are routed here by their what code.
     * Returning false lets the Handler's own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Video token reply; videoSignResultHandle only stores the token for a later
                    // submit.
                    case 100:
                        videoTokenResult = (Map<String, Object>) msg.obj;
                        if (videoTokenResult != null) {
                            LogUtil.i("获取videosign", String.valueOf(videoTokenResult.get("code")));
                        }
                        videoSignResultHandle();
                        break;
                    // Voice token reply, stored for a later submit by RecordSignResultHandle.
                    case 150:
                        recordTokenResult = (Map<String, Object>) msg.obj;
                        if (recordTokenResult != null) {
                            LogUtil.i("获取videosign", String.valueOf(recordTokenResult.get("code")));
                        }
                        RecordSignResultHandle();
                        break;
                    // Image token reply; audioSignResultHandle uses it at once to upload the image
                    // at list_path[index].
                    case 180:
                        pictureTokenResult = (Map<String, Object>) msg.obj;
                        if (pictureTokenResult != null) {
                            LogUtil.i("获取videosign", String.valueOf(pictureTokenResult.get("code")));
                        }
                        audioSignResultHandle();
                        break;
                    // Publish reply from loadData, loadData2 or MyUpCompletionHandler. An empty
                    // message with a null obj comes from an upload that returned no response, and
                    // publishResultHandle then reports a network error.
                    case 200:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i("上传图片", publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    case 300:
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i("上传结果", publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    // Reply to savePro; nothing acts on it beyond this log.
                    case FLAG_SAVE_PRO:
                        saveproResult = (Map<String, Object>) msg.obj;
                        if (saveproResult != null) {
                            LogUtil.i("saveProResult+", saveproResult.toString());
                        }
                        break;
                    // Upload progress codes sent by the progress handlers; they are only logged.
                    case 600:
                        Log.e("上传完成", "上传完成");
                        break;
                    case 700:
                        Log.e("进度", msg.obj + "");
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

            return false;
        }
    });

    private UploadImage uploadVideo = null;
    /**
     * Which media upload the current submit performs: 2 for the voice file, 3 for the video, and
     * any other value posts without a media upload. The submit click sets it, and loadData,
     * MyUpCompletionHandler and savePro read it.
     */
    int currentUploadType = 0;

    /**
     * True once a video (isgetsp) or a recording (isgetyuyin) is attached. Together with a
     * non-empty list_path, these flags keep attachments to one kind, because each picker refuses
     * to open while another kind is present.
     */
    Boolean isgetsp = false;
    Boolean isgetyuyin = false;


    /**
     * Path returned by AudioPlayer.stopRecord; "" means no recording, which allows a new one and
     * skips the voice branch on submit.
     */
    String audioPath = "";
    /**
     * Local image paths shown in the grid, uploaded in this order; at most nine are accepted on
     * submit.
     */
    List<String> list_path = new ArrayList<String>();

    /**
     * Request code for the system video capture, handled in onActivityResult next to the other
     * request codes.
     */
    int FLAG_REQ_RECOD_VIDEO = 0x0f;

    /**
     * Local path of the chosen or recorded video; "" means none, which is what the submit click
     * tests.
     */
    String currentVideoFilePath = "";
    int screenWidth;


    /**
     * True while the start_Record popup is recording; the finish button refuses to close the popup
     * while it is set.
     */
    Boolean IsStartRecord = false;


    /**
     * 标题
     */
    String text = "";
    /**
     * 内容
     */
    String context = "";
    /**
     * 图片
     */
    String image = "";

    // 视频sign
    private String videoSign = "";
    /**
     * Upload tokens for the voice file and for images. An empty RecordSign makes the submit fetch
     * one and wait for the next tap.
     */
    private String RecordSign = "";
    private String imgSign = "";


    /**
     * Object keys sent when a token is requested and reused for the upload, so the uploaded key is
     * the one that token was asked for; each new token request makes a new name from the current
     * time.
     */
    String fileName_yuyin = "";
    String fileName_shipin = "";


    /**
     * Position in list_path of the image now uploading; the submit resets it to 0 and
     * MyUpCompletionHandler2 advances it.
     */
    int index = 0;


    /**
     * Category names for the popup, built from list_sort starting at its second entry, so popup
     * position p is list_sort entry p + 1. With list_sort [A, B, C] the popup shows [B, C];
     * choosing C gives position 1, and loadData reads list_sort.get(2).
     */
    List<String> list = new ArrayList<String>();
    List<sort_entity> list_sort = new ArrayList<sort_entity>();
    /**
     * Popup position of the chosen category; it stays -1 until one is picked.
     */
    int cateid = -1;

    /**
     * Records and also plays the voice file. The recording popup sets it to null on cancel and
     * makes a new one when recording starts again.
     */
    AudioPlayer audioPlayer;

    /**
     * setData must run before addListeners, because addListeners registers a listener on the
     * audioPlayer that setData creates. The adapter must also exist before addListeners sets its
     * delete callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ability_community_add);
        WindowManager windowManager = getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        init();
        initview();


        // Screen width in pixels, passed to the adapter here and again on every refresh after a
        // delete.
        screenWidth = dm.widthPixels;

        adapter = new AbilityCommunity_addAdapter(list_path, getApplicationContext(), screenWidth);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        setData();
        addListeners();

        //获取视频SIGN
        getVideoSign();
        // The voice token is requested up front, like the video one, so a voice or video submit
        // can usually start without waiting; the replies arrive on handler as what 150 and 100.
        getRecordSign();

    }

    /**
     * type is still "" when this runs, so the title is hidden and the voice button shown here.
     * setData applies the same block again once type has been read from the bundle.
     */
    private void initview() {
        setSwipeBackEnable(false);
        // The recording popup reports its button clicks to onclick.
        start_Record = new start_Record(AbilityCommunity_add.this, onclick);
        progresspopwindow = new progresspopwindow(AbilityCommunity_add.this, "正在上传,请稍后");
        layout_yuyin = (RelativeLayout) findViewById(R.id.AbilityCommunity_add_Recordlayout);
        imageView_yuyin = (ImageView) findViewById(R.id.AbilityCommunity_add_Record);
        button_deleteyuyin = (Button) findViewById(R.id.AbilityCommunity_add_deleteRecord);
        button_back = (Button) findViewById(R.id.AbilityCommunity_add_back);
        editText_title = (EditText) findViewById(R.id.AbilityCommunity_add_title);
        editText_content = (EditText) findViewById(R.id.AbilityCommunity_add_content);
        button_check = (Button) findViewById(R.id.AbilityCommunity_add_picture_check);
        button_checkVideo = (Button) findViewById(R.id.AbilityCommunity_add_video_check);
        button_checkVoice = (Button) findViewById(R.id.AbilityCommunity_add_voice_check);

        gridView = (GridView) findViewById(R.id.AbilityCommunity_add_GridView);

        relativeLayout = (RelativeLayout) findViewById(R.id.AbilityCommunity_add_splayout);
        imageView_sp = (ImageView) findViewById(R.id.AbilityCommunity_add_sp);
        button_spdelete = (Button) findViewById(R.id.AbilityCommunity_add_deletesp);

        button_upload = (Button) findViewById(R.id.AbilityCommunity_add_upload);
        texta = (TextView) findViewById(R.id.texta);
        textview_title = (TextView) findViewById(R.id.textview_title);

        layout_checksort = (LinearLayout) findViewById(R.id.layout_checksort);
        textview_cate = (TextView) findViewById(R.id.textview_cate);
        if (type.equals("Club_number")) {
            editText_title.setVisibility(View.VISIBLE);
            texta.setVisibility(View.VISIBLE);
            button_checkVoice.setVisibility(View.GONE);
            textview_title.setText("发布");
        } else {
            editText_title.setVisibility(View.GONE);
            texta.setVisibility(View.GONE);
            button_checkVoice.setVisibility(View.VISIBLE);
            textview_title.setText("发布动态");
        }

    }

    /**
     * Every bundle key is optional. A missing "data" leaves list_sort empty, so the category popup
     * shows its empty-list toast instead. Only "ability_add" shows the category selector, and only
     * "Club_number" shows a title field and hides the voice button.
     */
    @Override
    protected void setData() {
        audioPlayer = new AudioPlayer();
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getString("type");
            }
            if (bundle.containsKey("allianceid")) {
                allianceid = bundle.getString("allianceid");
            }
            if (bundle.containsKey("club_id")) {
                club_id = bundle.getString("club_id");
            }
            if (bundle.containsKey("school_id")) {
                school_id = bundle.getString("school_id");
            }
            if (bundle.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
            }
            if (bundle.containsKey("data")) {
                list_sort = (List<sort_entity>) bundle.getSerializable("data");//帖子分类
            }
        }
        if (type.equals("ability_add")) {
            layout_checksort.setVisibility(View.VISIBLE);
        } else {
            layout_checksort.setVisibility(View.GONE);
        }
        if (type.equals("Club_number")) {
            editText_title.setVisibility(View.VISIBLE);
            texta.setVisibility(View.VISIBLE);
            button_checkVoice.setVisibility(View.GONE);
            textview_title.setText("发布");
        } else {
            editText_title.setVisibility(View.GONE);
            texta.setVisibility(View.GONE);
            button_checkVoice.setVisibility(View.VISIBLE);
            textview_title.setText("发布动态");
        }


    }

    @Override
    protected void addListeners() {
        layout_checksort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first because the names are rebuilt on every open; without it they would
                // pile up. Fewer than two list_sort entries leaves nothing to show, since the
                // first entry is skipped.
                list.clear();
                if (list_sort.size() > 1) {
                    for (int i = 1; i < list_sort.size(); i++) {
                        list.add(list_sort.get(i).getName());
                    }
                    checkGoldPop = new Check_gold_pop(getApplicationContext(), list, listener, "1");
                    checkGoldPop.showAtLocation((View) findViewById(R.id.activity_ability_community_add),
                            Gravity.BOTTOM, 0, 0);
                } else {
                    Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "选择类型为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        adapter.setDeleteClick(new AbilityCommunity_addAdapter.deleteItemclick() {
            @Override
            public void delete_click(View v, int position) {
                // Removes by value, so when the same path was added twice the first copy goes
                // rather than the one at position. The adapter is then given the list again to
                // redraw.
                list_path.remove(list_path.get(position));
                adapter.updata(list_path, getApplicationContext(), screenWidth);
            }
        });

        button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 10 with success "false" tells the caller nothing was posted;
                // onBackPressed returns the same result.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("success", "false");
                intent.putExtras(bundle);
                setResult(10, intent);
                finish();

            }
        });

        // 点击弹出选择添加文件
        button_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPictureActionSheet();
            }
        });
        button_checkVideo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showVideoActionSheet();
            }
        });
        button_checkVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVoiceActionSheet();
            }
        });

        button_spdelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the path and isgetsp lets images or a recording be attached again.
                imageView_sp.setBackgroundResource(R.color.listcoler);
                relativeLayout.setVisibility(View.GONE);
                isgetsp = false;
                currentVideoFilePath = "";
            }
        });
        imageView_sp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays the local video file; the "playurl" key carries a file path here.
                Bundle bundle = new Bundle();
                bundle.putString("playurl", currentVideoFilePath);
                enterPage(VideoPlayActivity.class, bundle);
            }
        });
        button_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no ucode the user is sent to login instead. After that the checks run in
                // order: category, then title where required, then content. Each failed check
                // shows a toast and stops the submit.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    // For "ability_add" a category is required, but a title is needed only when
                    // the chosen category is 个人原创; other types skip this block.
                    if (type.equals("ability_add")) {
                        if (textview_cate.getText().equals("")) {
                            Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "请选择类型", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (textview_cate.getText().equals("个人原创")) {
                            text = editText_title.getText().toString().trim();
                            if (text.equals("")) {
                                Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (BaseBackActivity.containsEmoji(text)) {
                                text = URLEncoder.encode(text);//判断是否为emoji表情,转换编码防止页面崩溃
                            } else {
                                text = text;
                            }
                        }
                    }
                    if (type.equals("Club_number")) {
                        text = editText_title.getText().toString().trim();
                        if (text.equals("")) {
                            Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (BaseBackActivity.containsEmoji(text)) {
                            text = URLEncoder.encode(text);//判断是否为emoji表情,转换编码防止页面崩溃
                        } else {
                            text = text;
                        }
                    }

                    // Content is URL-encoded only when it holds an emoji. The empty check comes
                    // after the encoding, which still works because an empty string encodes to an
                    // empty string.
                    if (BaseBackActivity.containsEmoji(editText_content.getText().toString().trim())) {
                        context = URLEncoder.encode(editText_content.getText().toString().trim());//判断是否为emoji表情,转换编码防止页面崩溃
                    } else {
                        context = editText_content.getText().toString().trim();
                    }

                    if (context.equals("")) {
                        Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "内容不能为空!", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (list_path.size() > 0) {
                        // Attachments are tried in the order images, video, voice. The pickers
                        // keep only one kind attached, so at most one branch has data.
                        qiniupath = new ArrayList<String>();
                        index = 0;
                        // More than nine images only shows a toast; nothing uploads and the
                        // progress popup stays hidden.
                        if (list_path.size() > 9) {
                            Toast.makeText(AbilityCommunity_add.this.getApplicationContext(), "一次最多上传9张图片!", Toast.LENGTH_SHORT).show();
                        } else {
                            // getImageSign starts the image chain: token reply, upload of
                            // list_path[index], then either the next token or loadData2, driven
                            // from MyUpCompletionHandler2.
                            progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
                            getImageSign();

                        }
                    } else if (currentVideoFilePath.length() > 0) {//执行视频上传操作
                        currentUploadType = 3;
                        // Without a video token the submit requests one and returns; the user taps
                        // again once it has arrived.
                        if (videoSign.equals("")) {
                            Toast.makeText(getApplicationContext(), "正在获取签名,请稍后", Toast.LENGTH_SHORT).show();
                            getVideoSign();
                            return;
                        }
                        //五分钟以内
                        if (Tools.isLessSpecifiedTime(currentVideoFilePath, 300)) {
                            //判断视频时间长度
                            if (Tools.isLessSpecifiedTime(currentVideoFilePath, 8)) {
                                Toast.makeText(getApplicationContext(), "时间必须超过8秒", Toast.LENGTH_SHORT).show();
                            } else {
                                // The upload starts only when isLessSpecifiedTime reports true for
                                // 300 seconds and false for 8; the other outcomes show a length
                                // toast instead.
                                progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
                                loadData();

                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "时间不能超过5分钟", Toast.LENGTH_SHORT).show();
                        }
                    } else if (audioPath.length() > 0) {
                        currentUploadType = 2;
                        // With no voice token it only requests one; the upload sits in the else
                        // branch, so no return is needed.
                        if (RecordSign.equals("")) {
                            Toast.makeText(getApplicationContext(), "正在获取签名,请稍后", Toast.LENGTH_SHORT).show();
                            getRecordSign();
                        } else {
                            progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
                            loadData();
                        }
                    } else {
                        // No attachment: loadData posts straight away when currentUploadType is
                        // neither 2 nor 3.
                        progresspopwindow.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.CENTER, 0, 0);
                        loadData();
                    }
                }
            }
        });


        button_deleteyuyin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing audioPath and isgetyuyin lets images, a video or a new recording be
                // attached.
                layout_yuyin.setVisibility(View.GONE);
                isgetyuyin = false;
                audioPath = "";

            }
        });
        imageView_yuyin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap while playing stops playback and the animation. Otherwise it starts the
                // wave animation and plays audioPath, or shows a toast when there is no recording.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    animationDrawable.stop();
                } else if (audioPlayer != null) {
                    try {
                        if (!audioPlayer.isPlaying()) {

                            if (audioPath.equals("")) {
                                Toast.makeText(getApplicationContext(), "播放失败", Toast.LENGTH_SHORT).show();
                            } else {
                                addAudioAnimation();
                                audioPlayer.play(audioPath);
                            }

                        } else {
                            removeAudioAnimation();
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            }
        });
        // Registered on the player made in setData, so the icon returns to its still frame when
        // that player finishes.
        audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
            @Override
            public void onCompletion() {
                removeAudioAnimation();
            }
        });


    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes list, which is list_sort shifted by one, so cateid + 1 gives the
            // list_sort entry that loadData and loadData2 send.
            textview_cate.setText(list.get(position));
            cateid = position;
            if (list.get(position).equals("个人原创")) {
                editText_title.setVisibility(View.VISIBLE);
            }
            checkGoldPop.dismiss();
        }
    };


    /**
     * Sends a follow-up request after a successful publish, but only when the caller passed
     * saveProEntity; its reply arrives as FLAG_SAVE_PRO. It reuses the uploaded image hashes or
     * the media sign kept from the publish.
     */
    private void savePro() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("clubsid", saveProEntity.getClubsid());
        params.addBodyParameter("condition_id", saveProEntity.getCondition_id());
        params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
        params.addBodyParameter("fromapp", "1");
        // Exactly one media field goes out: icons from the image hashes, else video_sign
        // for type 3, else voice_sign for type 2.
        if (qiniupath != null && qiniupath.size() > 0) {
            // With two uploaded images, icons is sent as ["h1,k1","h2,k2"], each entry being a
            // hash and key joined by a comma.
            JSONArray jsonArray_img = new JSONArray();
            for (int j = 0; j < qiniupath.size(); j++) {
                jsonArray_img.put(qiniupath.get(j));
            }
            params.addBodyParameter("icons", jsonArray_img.toString());
        } else if (currentUploadType == 3) {
            // The video goes out as a one-element JSON array, while the voice goes out as the
            // plain "hash,key" string.
            JSONArray array = new JSONArray();
            array.put(video_sign);
            params.addBodyParameter("video", array.toString());
        } else if ((currentUploadType == 2) ) {
            params.addBodyParameter("voice", voice_sign);
        }
        params.addBodyParameter("content", context);
        // Appending "" turns each value into a String, so a null value is sent as the text "null".
        params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");
        params.addBodyParameter("objid", saveProEntity.getObjid() + "");
        params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");
        params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");
        params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");
        params.addBodyParameter("bhv_type", saveProEntity.getBhv_type() + "");

        LogUtil.i("http_savePro", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));

    }


    /**
     * setTheme runs before the sheet is built so the sheet takes that style. Each option checks
     * its permissions first. A missing permission is requested with a code that
     * onRequestPermissionsResult uses to resume the same action after the grant.
     */
    private void showPictureActionSheet() {

        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("从手机相册选择", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                // The gallery needs storage read access; request code 4 resumes
                                // the gallery pick once it is granted.
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AbilityCommunity_add.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            4);
                                } else {
                                    // Images are refused while a video or recording is attached;
                                    // the nine-image limit is checked only on submit.
                                    if (isgetsp) {
                                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (isgetyuyin) {
                                        Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // 选择图片
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_PICK);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                                }

                                break;
                            case 1:
                                // The camera option asks for the camera permission (code 1) and
                                // then storage read access (code 2), one at a time.
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AbilityCommunity_add.this,
                                            new String[]{Manifest.permission.CAMERA},
                                            1);
                                } else if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AbilityCommunity_add.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            2);
                                } else {
                                    if (isgetsp) {
                                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (isgetyuyin) {
                                        Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // 图片文件路径
                                    Log.e("cameraPath", "a");
                                    // The camera writes the photo to cameraPath through
                                    // EXTRA_OUTPUT, so onActivityResult adds cameraPath itself
                                    // rather than reading an image from the result.
                                    cameraPath = FileManager.getImagePath(AbilityCommunity_add.this);
                                    Log.e("cameraPath", cameraPath);
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra("orientation", 0);
                                    Uri u = Uri.fromFile(new File(cameraPath));
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                                    startActivityForResult(intent, FLAG_REQ_CAMERA);
                                }

                                break;
                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                })
                .show();

    }

    /**
     * Picking an existing video goes through my_Video after a storage check (request code 3),
     * while recording uses the system capture intent with no permission check here. Both options
     * refuse while images or a recording are attached, or when a video is already chosen.
     */
    private void showVideoActionSheet() {

        setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("上传视频", "录制视频(限5分钟以内)")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                //验证权限
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(AbilityCommunity_add.this,
                                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                            3);
                                } else {
                                    //图片视频语音不能同时选择
                                    if (list_path.size() > 0) {
                                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else if (isgetyuyin) {
                                        Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    //是否已经选择
                                    if (isgetsp) {
                                        Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(AbilityCommunity_add.this, my_Video.class);
                                    startActivityForResult(intent, CHECK_VIDEO);
                                }
                                break;
                            case 1:
                                //图片视频语音不能同时选择
                                if (list_path.size() > 0) {
                                    Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (isgetyuyin) {
                                    Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                //是否已经选择
                                if (isgetsp) {
                                    Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                startActivityForResult(intent, FLAG_REQ_RECOD_VIDEO);
                                break;

                        }
                    }

                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }
                })
                .show();
    }

    /**
     * A recording is refused while images or a video are attached, and only one recording is kept:
     * the popup opens only while audioPath is "".
     */
    private void showVoiceActionSheet() {
        //没有选择图片
        if (list_path.size() > 0) {
            Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
            return;
        } else if (isgetsp) {
            Toast.makeText(getApplicationContext(), "语音视频不能同时选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (audioPath.equals("")) {
            start_Record.showAtLocation((View) findViewById(R.id.activity_ability_community_add), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            Toast.makeText(getApplicationContext(), "只能录制一条语音", Toast.LENGTH_SHORT).show();
        }


    }


    start_Record start_Record;
    /**
     * Handles the recording popup. Its image button toggles recording, the finish button keeps the
     * file and shows the voice row, and the cancel button and the popup's own view discard the
     * file.
     */
    OnClickListener onclick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.startrecord_cancle) {
                // A recording in progress is stopped first, but its path is cleared just after, so
                // nothing is kept.
                if (IsStartRecord) {
                    audioPath = audioPlayer.stopRecord();

                }
                // With audioPlayer null, the next tap on the record button creates a fresh player.
                audioPlayer = null;
                IsStartRecord = false;
                audioPath = "";
                start_Record.textView.setText("点击说话");
                start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
                start_Record.dismiss();
                isgetyuyin = false;

            } else if (v.getId() == R.id.startrecord_success) {
                // Finishing needs a stopped recording with a path; audioPath is filled by
                // stopRecord when the record button is tapped a second time.
                if (IsStartRecord) {
                    Toast.makeText(getApplicationContext(), "请先暂停录音再点击完成", Toast.LENGTH_SHORT).show();
                } else if (audioPath.equals("")) {
                    Toast.makeText(getApplicationContext(), "您还没有录音", Toast.LENGTH_SHORT).show();
                } else {

                    IsStartRecord = false;
                    start_Record.textView.setText("点击说话");
                    start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
                    start_Record.dismiss();
                    layout_yuyin.setVisibility(View.VISIBLE);
                    isgetyuyin = true;
                }


            } else if (v.getId() == R.id.startrecord_imageview) {
                // The first tap starts recording into a player made on demand; the next tap stops
                // it and stores the returned file path in audioPath.
                if (IsStartRecord) {
                    v.setBackgroundResource(R.drawable.recordstop);
                    start_Record.textView.setText("录音结束");
                    IsStartRecord = false;
                    if (audioPlayer != null) {
                        audioPath = audioPlayer.stopRecord();
                    }
                } else {
                    IsStartRecord = true;
                    if (audioPlayer == null) {
                        audioPlayer = new AudioPlayer();
                    }
                    v.setBackgroundResource(R.drawable.startrecord);
                    start_Record.textView.setText("正在通过麦克风录音...");
                    try {
                        audioPlayer.record();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            } else if (v.getId() == R.id.startrecord_view) {
                // The same discard as the cancel button, except that isgetyuyin is left as it is.
                if (IsStartRecord) {
                    audioPath = audioPlayer.stopRecord();
                }
                audioPath = "";
                audioPlayer = null;
                IsStartRecord = false;
                start_Record.textView.setText("点击说话");
                start_Record.imageView.setBackgroundResource(R.drawable.nostartrcord);
                start_Record.dismiss();

            }
        }
    };

    /**
     * When true, MyUpCancellationSignal reports the upload as cancelled and MyUpCompletionHandler
     * skips the publish post.
     */
    private boolean isCancelToQiNiu = false;

    /**
     * Each request code fills one attachment. A recorded or picked video sets currentVideoFilePath
     * and starts a thumbnail task, while a photo or gallery image is appended to list_path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == FLAG_REQ_RECOD_VIDEO && resultCode == RESULT_OK) {

            //录制视频
            Uri uri = data.getData();
            // The capture result is a content URI; its DATA column gives the file path the upload
            // needs.
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                currentVideoFilePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                Log.d("currentVideoFilePath", String.valueOf(currentVideoFilePath));
                if (currentVideoFilePath != null && !currentVideoFilePath.equals("")) {
                    relativeLayout.setVisibility(View.VISIBLE);
                    isgetsp = true;
                    new task(currentVideoFilePath).execute();
                }

            }

        } else if (requestCode == CHECK_VIDEO) {

            // Checked without a result code; a path of "null" means my_Video returned no video,
            // and nothing is attached.
            String path = data.getStringExtra("path");
            data.getStringExtra("name");
            if (!path.equals("null")) {
                Log.e("path", path);
                relativeLayout.setVisibility(View.VISIBLE);
                isgetsp = true;
                currentVideoFilePath = path;
                new task(path).execute();

            }

        } else if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
            if (cameraPath != null && !cameraPath.equals("")) {
                list_path.add(cameraPath);
                if (list_path.size() > 0) {
                    // Setting the adapter again redraws the grid with the new entry.
                    gridView.setAdapter(adapter);
                }
            }

        } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
            String sdpath = "";
            if (data != null) {
                Uri uri = data.getData();
                // A URI with an authority is queried for its DATA column; one without is used as a
                // file URI, taking its path as is. A null cursor returns early, and a missing
                // column leaves sdpath "", so nothing is added.
                if (!TextUtils.isEmpty(uri.getAuthority())) {
                    //查询选择图片
                    Cursor cursor = getApplicationContext().getContentResolver().query(
                            uri,
                            new String[]{MediaStore.Images.Media.DATA},
                            null,
                            null,
                            null);
                    //返回 没找到选择图片
                    if (cursor == null) {
                        return;
                    }
                    //光标移动至开头 获取图片路径
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                        sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }

                    cursor.close();
                } else {
                    sdpath = uri.getPath();
                }
            }
            if (sdpath != null && !sdpath.equals("")) {
                list_path.add(sdpath);
                if (list_path.size() > 0) {
                    gridView.setAdapter(adapter);
                }
            }


        }

    }


    /**
     * Each request code resumes the action that asked for the permission. A denied request, or an
     * empty grantResults, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            // Camera granted: storage access is requested next if it is missing (code 2);
            // otherwise the capture starts as in showPictureActionSheet.
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(AbilityCommunity_add.this,
                                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                2);
                    } else {
                        if (isgetsp) {
                            Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (isgetyuyin) {
                            Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 图片文件路径
                        Log.e("cameraPath", "a");
                        cameraPath = FileManager.getImagePath(AbilityCommunity_add.this);
                        Log.e("cameraPath", cameraPath);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra("orientation", 0);
                        Uri u = Uri.fromFile(new File(cameraPath));
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                        startActivityForResult(intent, FLAG_REQ_CAMERA);
                    }

                }
                return;
            }
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (isgetsp) {
                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (isgetyuyin) {
                        Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 图片文件路径
                    Log.e("cameraPath", "a");
                    cameraPath = FileManager.getImagePath(AbilityCommunity_add.this);
                    Log.e("cameraPath", cameraPath);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra("orientation", 0);
                    Uri u = Uri.fromFile(new File(cameraPath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
                    startActivityForResult(intent, FLAG_REQ_CAMERA);

                }
                return;
            }

            //视频
            case 3: {
                // Resumes the video pick after storage access is granted, with the same
                // exclusivity checks as showVideoActionSheet.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (list_path.size() > 0) {
                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (isgetyuyin) {
                        Toast.makeText(getApplicationContext(), "视频语音不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //是否已经选择
                    if (isgetsp) {
                        Toast.makeText(getApplicationContext(), "视频只能选择一个", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(AbilityCommunity_add.this, my_Video.class);
                    startActivityForResult(intent, CHECK_VIDEO);

                }
                return;
            }

            // Resumes the gallery pick after storage access is granted.
            case 4: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (isgetsp) {
                        Toast.makeText(getApplicationContext(), "视频图片不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    } else if (isgetyuyin) {
                        Toast.makeText(getApplicationContext(), "语音图片不能同时选择", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 选择图片
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);

                }
                return;
            }
        }
    }


    /**
     * Builds the publish request on a worker thread. It signs the request with a timestamp and its
     * sign, then adds category, title, content, coupon and city, then the ids for the target type.
     * For a voice or video submit it only stores the request and starts the file upload; otherwise
     * it posts at once, and the reply arrives as what 200.
     */
    private void loadData() {

        handler.sendEmptyMessage(101);

        Thread t = new Thread() {

            @Override
            public void run() {

                RequestParams param = RequestUtils.getRequestParams();
                String timestamp = StringUtils.createTimestamp();
                param.addBodyParameter("appkey", "YOUR_APP_KEY");
                param.addBodyParameter("timestamp", timestamp);
                param.addBodyParameter("sign", StringUtils.createSign(timestamp));
                param.addBodyParameter("ucode", biz.getUcode());
                if (type.equals("ability_add")) {
                    // cateid + 1 maps the popup position back to list_sort, whose first entry the
                    // popup leaves out.
                    param.addBodyParameter("singleId", list_sort.get(cateid + 1).getSingleId() + "");
                    param.addBodyParameter("name", list_sort.get(cateid + 1).getName() + "");
                }
                if (!StringUtils.isEmpty(text)) {
                    param.addBodyParameter("title", text);
                }
                if (!StringUtils.isEmpty(context)) {
                    param.addBodyParameter("content", context);
                }
                if (saveProEntity != null) {
                    param.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
                }
                param.addBodyParameter("image", image);
                param.addBodyParameter("address", biz.getCityname());

                // objtype marks the target: 3 with clubid for "Club_number", 4 with allianceid for
                // "Union", and 5 with school_id for "School"; "ability_add" sends none.
                if (type.equals("Club_number")) {
                    param.addBodyParameter("objtype", "3");
                    param.addBodyParameter("clubid", club_id);
                    if (!StringUtils.isEmpty(text)) {
                        param.addBodyParameter("title", text);
                    }
                }
                if (type.equals("Union")) {
                    param.addBodyParameter("objtype", "4");
                    param.addBodyParameter("allianceid", allianceid);
                }

                // school_id comes from biz here, not from the school_id field read from the
                // bundle.
                if (type.equals("School")) {
                    param.addBodyParameter("school_id", biz.getSchoolId());
                    param.addBodyParameter("objtype", "5");
                }

                // 语音、视频先上传到七牛，完成后再提交
                if (currentUploadType == 2) {
                    currentVideoParams = param;
                    // The file uploads under fileName_yuyin, the name used when RecordSign was
                    // requested. MyUpCompletionHandler then adds the voice field to
                    // currentVideoParams and posts it.
                    QiNiuUpload.upload(fileName_yuyin, audioPath, RecordSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false,
                            new MyUpProgressHandler(), new MyUpCancellationSignal()));
                } else if (currentUploadType == 3) {
                    currentVideoParams = param;
                    // Same for the video, using fileName_shipin and videoSign, with
                    // MyUpCompletionHandler adding the video field.
                    QiNiuUpload.upload(fileName_shipin, currentVideoFilePath, videoSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false,
                            new MyUpProgressHandler(), new MyUpCancellationSignal()));
                    LogUtil.i(TAG, currentVideoFilePath);
                } else {
                    HttpUtils httpUtils = new HttpUtils();
                    LogUtil.i("http", Tools.getRequstUrl(param, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
                    httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, param, new MyHttpRequestCallBack(handler, 200));

                }

            }

        };
        t.start();
    }

    /**
     * Publish request for an image post, run after the last image upload. It sends the same fields
     * as loadData, except that the images go in themeIcon as a JSON array built from qiniupath,
     * with no image field and no media upload. Two images give ["h1,k1","h2,k2"].
     */
    private void loadData2() {

        handler.sendEmptyMessage(101);

        Thread t = new Thread() {

            @Override
            public void run() {

                RequestParams param = RequestUtils.getRequestParams();
                String timestamp = StringUtils.createTimestamp();
                param.addBodyParameter("appkey", "YOUR_APP_KEY");
                param.addBodyParameter("timestamp", timestamp);
                param.addBodyParameter("sign", StringUtils.createSign(timestamp));
                param.addBodyParameter("ucode", biz.getUcode());
                if (type.equals("ability_add")) {
                    param.addBodyParameter("singleId", list_sort.get(cateid + 1).getSingleId() + "");
                    param.addBodyParameter("name", list_sort.get(cateid + 1).getName() + "");
                }
                if (!StringUtils.isEmpty(text)) {
                    param.addBodyParameter("title", text);
                }
                if (!StringUtils.isEmpty(context)) {
                    param.addBodyParameter("content", context);
                }

                if (saveProEntity != null) {
                    param.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
                }
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < qiniupath.size(); i++) {
                    jsonArray.put(qiniupath.get(i));
                }
                param.addBodyParameter("themeIcon", jsonArray.toString());
                param.addBodyParameter("address", biz.getCityname());


                if (type.equals("School")) {
                    param.addBodyParameter("school_id", biz.getSchoolId());
                    param.addBodyParameter("objtype", "5");
                }

                if (type.equals("Union")) {
                    param.addBodyParameter("allianceid", allianceid);
                    param.addBodyParameter("objtype", "4");
                }
                if (type.equals("Club_number")) {
                    param.addBodyParameter("objtype", "3");
                    param.addBodyParameter("clubid", club_id);
                    if (!StringUtils.isEmpty(text)) {
                        param.addBodyParameter("title", text);
                    }
                }

                HttpUtils httpUtils = new HttpUtils();
                LogUtil.i("http", Tools.getRequstUrl(param, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
                httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, param, new MyHttpRequestCallBack(handler, 200));


            }

        };
        t.start();
    }

    /**
     * 获取视频签名
     */
    private void getVideoSign() {
        // Each call makes a new object name from the current time, so the key uploaded later
        // matches the token this request returns; the reply arrives as what 100.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://api-test.example/token/qn_video_upload.do";
        fileName_shipin = "android_" + System.currentTimeMillis() + ".mp4";
        params.addQueryStringParameter("fileName", fileName_shipin);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, 100));

    }

    /**
     * Same as getVideoSign for the voice file, with a .mp3 name and reply code 150.
     */
    private void getRecordSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://api-test.example/token/qn_audio_upload.do";
        fileName_yuyin = "android_" + System.currentTimeMillis() + ".mp3";
        params.addQueryStringParameter("fileName", fileName_yuyin);
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, 150));

    }

    /**
     * 获取图片签名
     */
    private void getImageSign() {
        // Requests an image token without a file name, once per image; the reply arrives as what
        // 180 and triggers that image's upload.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://api-test.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, 180));

    }


    /**
     * Reads upload_token from the image token reply and uploads list_path[index] under a fresh png
     * name; MyUpCompletionHandler2 continues the chain. A reply without data ends the chain here.
     */
    private void audioSignResultHandle() {
        if (pictureTokenResult != null && !"".equals(pictureTokenResult)) {

            Map<String, Object> data = (Map<String, Object>) pictureTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                //获取签名内容
                imgSign = (String) data.get("upload_token");

                String fileName = "android_" + System.currentTimeMillis() + ".png";
                QiNiuUpload.upload(fileName, list_path.get(index), imgSign, new MyUpCompletionHandler2(), new UploadOptions(null, null, false,
                        new MyUpProgressHandler2(), new MyUpCancellationSignal()));


            }

        }
    }


    /**
     * Stores upload_transcoding_token from the reply; the log shows only whether one was found.
     */
    protected void videoSignResultHandle() {
        if (videoTokenResult != null && !"".equals(videoTokenResult)) {

            Map<String, Object> data = (Map<String, Object>) videoTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                //获取签名内容
                videoSign = (String) data.get("upload_transcoding_token");
                LogUtil.i("视频签名", "视频签名：" + (StringUtils.isEmpty(videoSign) ? "空" : "已获取"));
            }
        }
    }

    /**
     * Stores upload_token from the voice token reply for the next voice submit.
     */
    protected void RecordSignResultHandle() {
        if (recordTokenResult != null && !"".equals(recordTokenResult)) {

            Map<String, Object> data = (Map<String, Object>) recordTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                //获取签名内容
                RecordSign = (String) data.get("upload_token");
                LogUtil.i("语音签名", "签名：" + (StringUtils.isEmpty(RecordSign) ? "空" : "已获取"));
            }
        }
    }


    /**
     * Success needs code to equal the String "1", so an Integer 1 in the map counts as a failure.
     * On success it clears the saved topic text in biz, returns result 10 with success "true",
     * records analytics, sends savePro when saveProEntity is set, and finishes. A null reply shows
     * the network error.
     */
    private void publishResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            // image is cleared before the reply is checked, so any later submit sends it empty.
            image = ""; //图片置空
            if (publisResult != null && !"".equals(publisResult)) {
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(AbilityCommunity_add.this, "提交成功");
                    biz.setTopicTitle("");//提交成功应该清空
                    biz.setTopicText("");
                    progresspopwindow.dismiss();
                    //链接跳转往前一页传值并结束当前页面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("success", "true");
                    intent.putExtras(bundle);
                    AbilityCommunity_add.this.setResult(10, intent);
                    AnalysisTools.addAbilityValue(biz.getUcode(), "11", "", "", "", "5", "", "", "", "0", "1", "发布话题");
                    if (saveProEntity != null) {
                        savePro();
                        AnalysisTools.sendMessage(biz.getUcode(), "11", "", "12", "", biz.getLat(), biz.getLng(), "发布社区话题", saveProEntity.getObjtype() + "", saveProEntity.getObjid(), saveProEntity.getBhv_type() + "", saveProEntity.getCondition_id(), saveProEntity.getCoupons_id(), saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());
                    } else {
                        AnalysisTools.sendMessage2(biz.getUcode(), "11", "6", "", "发布社区话题");
                    }
                    finish();
                } else {
                    progresspopwindow.dismiss();
                    Tools.showInfo(AbilityCommunity_add.this, "提交失败");
                }
            } else {
                progresspopwindow.dismiss();
                Tools.showInfo(AbilityCommunity_add.this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     * animationDrawable is assigned only here, and removeAudioAnimation stops it, so that call
     * relies on playback having started through this method at least once.
     */
    protected void addAudioAnimation() {
        imageView_yuyin.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) imageView_yuyin.getDrawable();
        //开始动画
        animationDrawable.start();

    }

    /**
     * Also stops the player, so the completion listener, onPause and the play toggle can all share
     * it.
     */
    protected void removeAudioAnimation() {
        animationDrawable.stop();

        imageView_yuyin.setImageResource(R.drawable.audio_playing_03);
        audioPlayer.stop();
    }

    /**
     * Releases the player when the screen is destroyed, and nulls it so later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
            audioPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Playback and its animation stop when the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            imageView_yuyin.setBackgroundResource(R.drawable.audio_playing_03);
            removeAudioAnimation();
        }
        super.onPause();
    }

    /**
     * Returns the same "false" result as the back button before the default back handling finishes
     * the activity.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("success", "false");
        intent.putExtras(bundle);
        setResult(10, intent);
        super.onBackPressed();
    }


    /**
     * Per-image upload completion. A null response sends an empty what 200, which
     * publishResultHandle reports as a network error. Otherwise it stores "hash,key", moves index
     * on, and either fetches a token for the next image or posts through loadData2. With three
     * images, index becomes 1 and 2 and fetches twice more; at 3 it posts.
     */
    private class MyUpCompletionHandler2 implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info,
                             JSONObject response) {
            try {

                if (response == null) {
                    handler.sendEmptyMessage(200);
                    return;
                }
                String hash = response.get("hash") + "," + key;
                qiniupath.add(hash);
                index++;
                // 还有图片未上传则继续获取签名上传，否则提交帖子
                if ((list_path.size()) > index) {
                    getImageSign();
                } else {
                    loadData2();

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }

    }

    /**
     * percent runs from 0 to 1 and becomes a whole percentage: 0.999 gives 99 and is sent as what
     * 700 with arg1 99, while 1.0 gives 100 and is sent as what 600.
     */
    private class MyUpProgressHandler2 implements UpProgressHandler {
        @Override
        public void progress(String key, double percent) {
            LogUtil.i(TAG, "percent = " + percent);
            int percentsProgress = (int) (100 * percent);
            if (percentsProgress == 100) {
                Message message2 = handler.obtainMessage();
                message2.what = 600;
                handler.sendMessage(message2);
            } else {
                Message message = handler.obtainMessage();
                message.arg1 = percentsProgress;
                message.what = 700;
                handler.sendMessage(message);

            }

        }

    }

    /**
     * Once the voice or video file is uploaded, it runs the publish post on a new thread. It first
     * adds the field named for currentUploadType to currentVideoParams, with the value "hash,key".
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {

        @Override
        public void complete(final String key, ResponseInfo info,
                             final JSONObject response) {

            try {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        HttpUtils httpUtils = new HttpUtils();
                        // A cancelled upload posts nothing.
                        if (isCancelToQiNiu) {
                            LogUtil.i(TAG, "取消上传---------------------------");
                        } else {
                            // A null response is reported like a failed publish, through an empty
                            // what 200.
                            if (response == null) {
                                handler.sendEmptyMessage(200);
                                return;
                            }
                            LogUtil.i(TAG, response.toString());
                            String hash = null;
                            try {
                                if (isCancelToQiNiu) {
                                    return;
                                }
                                hash = (String) response.get("hash");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // voice_sign and video_sign keep the same "hash,key" so savePro can
                            // send it after the publish succeeds.
                            if (currentUploadType == 2) {
                                voice_sign = hash + "," + key;
                                currentVideoParams.addBodyParameter("voice", hash + "," + key);
                                LogUtil.i(TAG, Tools.getRequstUrl(currentVideoParams, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
                                httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, currentVideoParams, new MyHttpRequestCallBack(handler, 200));
                            } else if (currentUploadType == 3) {
                                video_sign = hash + "," + key;
                                currentVideoParams.addBodyParameter("video", hash + "," + key);
                                httpUtils.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_HOTTOPIC_URL, currentVideoParams, new MyHttpRequestCallBack(handler, 200));
                                LogUtil.i(TAG, Tools.getRequstUrl(currentVideoParams, RequestConstant.REQUEST_ADD_HOTTOPIC_URL));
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
     * Uses the same percentage mapping as MyUpProgressHandler2, here for voice and video uploads.
     */
    private class MyUpProgressHandler implements UpProgressHandler {

        @Override
        public void progress(String key, double percent) {
            LogUtil.i(TAG, "percent = " + percent);
            int percentsProgress = (int) (100 * percent);
            if (percentsProgress == 100) {
                Message message2 = handler.obtainMessage();
                message2.what = 600;
                handler.sendMessage(message2);
            } else {
                Message message = handler.obtainMessage();
                message.arg1 = percentsProgress;
                message.what = 700;
                handler.sendMessage(message);

            }

        }

    }

    /**
     * Polled by the uploader; returning true from isCancelToQiNiu cancels the upload.
     */
    private class MyUpCancellationSignal implements UpCancellationSignal {

        @Override
        public boolean isCancelled() {
            LogUtil.i(TAG, "-----------------------------------------------q");
            return isCancelToQiNiu;
        }

    }


    /**
     * Takes a frame of the video at path in the background, scales it, and shows it in
     * imageView_sp.
     */
    class task extends AsyncTask<Void, Void, Bitmap> {
        String path;
        Bitmap bitmap;

        public task(String filepath) {
            path = filepath;
            Log.e("path1", "" + path);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            Bitmap bitmapa = null;
            // getFrameAtTime with no time argument lets MediaMetadataRetriever choose the frame;
            // null means no frame could be taken, and the placeholder is shown.
            bitmapa = media.getFrameAtTime();
            if (bitmapa == null) {
                return null;
            }
            int width = bitmapa.getWidth();
            int height = bitmapa.getHeight();

            // 设置想要的大小
            int newWidth = 300;
            int newHeight = 200;
            // 计算缩放比例
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            // The frame is stretched to exactly 300 by 200 whatever its shape: a 1920 by 1080
            // frame gets scale factors 0.15625 and about 0.185.
            matrix.postScale(scaleWidth, scaleHeight);
            bitmap = Bitmap.createBitmap(bitmapa, 0, 0, width, height, matrix, true);

            return bitmap;
        }


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // With no frame, the view gets the listcoler colour as its background instead.
            if (bitmap != null) {
                if (imageView_sp != null) {
                    imageView_sp.setImageBitmap(bitmap);
                } else {
                    Log.e("tag", "imageView为空");
                }
            } else {
                if (imageView_sp != null) {
                    imageView_sp.setBackgroundResource(R.color.listcoler);
                } else {
                    Log.e("tag", "imageView为空");
                }
            }
            super.onPostExecute(bitmap);
        }


    }
}
