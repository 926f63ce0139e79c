/*
 * Runs an anchor's live broadcast from cover selection to streaming. The user picks a cover image,
 * which is previewed, given an upload token and uploaded. Pressing start then requests a chat
 * room, and the room id is used to register the broadcast. A three-step countdown follows, and at
 * its end the camera stream starts and the chat room is joined. HTTP callbacks, upload callbacks
 * and the countdown thread all report through the single handler, whose message codes chain each
 * step to the next. Lifecycle methods pause and restart the camera preview, and destroy sends the
 * stop request and leaves the room.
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
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.melnotec.app.base.BaseChatActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.ucloudlive.ucloud.AVOption;
import cn.melnotec.app.ucloudlive.ucloud.LiveCameraView;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.bumptech.glide.Glide;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseImageView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ucloud.ulive.UNetworkListener;
import com.ucloud.ulive.UStreamStateListener;
import com.ucloud.ulive.UVideoProfile;

import java.io.File;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播
 */
public class LiveAnchorActivity2 extends BaseChatActivity {

    /** 倒计时消息 */
    public static final int MSG_UPDATE_COUNTDOWN = 1;

    /** 倒计时起始数 */
    public static final int COUNTDOWN_START_INDEX = 3;

    /** 倒计时结束数 */
    public static final int COUNTDOWN_END_INDEX = 1;

    /** 倒计时间隔（毫秒） */
    public static final int COUNTDOWN_DELAY = 1000;

    /** 成功 */

    public static final int UP_SUCCESS = 110;

    /** 失败 */

    public static final int UP_FAIL = 111;

    private static final int MAX_SIZE = 10;

    @BindView(R.id.Live_programme_clubList_back)
    ImageView imageView_back;//返回

    @BindView(R.id.Live_programme_clubList_checkPic)
    RelativeLayout layout_checkImageView;//封面选择

    @BindView(R.id.live_add)
    ImageView live_add;//封面选择页加号

    @BindView(R.id.Live_programme_clubList_imageview)
    ImageView imageView;//封面选择页图片

    @BindView(R.id.Live_programme_clubList_text)
    TextView textView;//封面提示文字

    @BindView(R.id.Live_programme_clubList_qq)
    ImageView imageView_qq;//qq分享按钮

    @BindView(R.id.Live_programme_clubList_weixin)
    ImageView imageView_weixin;//微信分享

    @BindView(R.id.Live_programme_clubList_weibo)
    ImageView imageView_weibo;//微博分享

    @BindView(R.id.Live_programme_clubList_qqKongjian)
    ImageView imageView_qqkongjian;//qq空间分享

    @BindView(R.id.Live_programme_clubList_weixinFriends)
    ImageView imageView_weixinFri;//微信朋友分享

    /**
     * Used both as the request code for the upload-token call and as the handler message code that
     * carries its response.
     */
    private static final int FLAG_IMAGE_UPLOAD = 180;
    /** 图片上传凭证结果 */
    private Map<String, Object> pictureTokenResult = null;
    private DialogLoad progressDialog;//加载框
    // 选择图片请求码
    private static final int FLAG_REQ_CHOOSE_IMAGE = 10;
    /**
     * Local file path of the chosen cover, empty until a pick succeeds; it is the upload source,
     * the share icon, and half of the start button's check.
     */
    String sdpath = "";//资源图片路径
    @BindView(R.id.Live_programme_clubList_start)
    Button live_start;//开始直播按钮

    /**
     * These request codes are also handler message codes, so they must stay distinct from 1, 101,
     * 102, 103, UP_SUCCESS and UP_FAIL, or a response would run the wrong case.
     */
    private static final int REQUEST_JOIN_CHATROOM_URL = 123;//加入聊天室

    private static final int FLAG_START_TO_LIVE = 233;//开始直播
    private static final int FLAG_STOP_TO_LIVE = 234;//退出直播

    @BindView(R.id.include_toolbar)
    View include_toolbar;

    @BindView(R.id.container)
    LiveCameraView cameraView;

    @BindView(R.id.prepare_to_live_show)
    LinearLayout prepare_to_live_show;//准备直播

    @BindView(R.id.countdown_txtv)
    TextView countdown_txtv;

    @BindView(R.id.finish_frame)
    ViewStub liveEndLayout;

    @BindView(R.id.live_container)
    RelativeLayout live_container;//直播界面

    @BindView(R.id.cover_image)
    ImageView coverImage;

    @BindView(R.id.img_bt_close)
    ImageButton img_bt_close;

    private View liveEndView;

    private AVOption mAVOption;
    private Map<String, Object> liveroomData;//直播接口
    private Map<String, Object> chatroomOBJ;//聊天室

    /**
     * Read only by the countdown: when true, the count is hidden instead of animated and the final
     * step skips going live.
     */
    protected boolean isShutDownCountdown = false;//是否关闭直播：true已关闭
    protected EMChatRoom chatroom;  //当前的聊天室
    protected boolean isMessageListInited;
    /**
     * Set once recording begins at the end of the countdown; it decides whether closing finishes
     * at once or asks first, and whether onResume restarts recording.
     */
    boolean isStarted;//是否已开始推流

    private String imgSign = "";//图片唯一标示
    /**
     * Becomes true when the handler receives UP_SUCCESS while the loading dialog is showing, and
     * false on UP_FAIL; the start-response handler refuses to go live while it is false.
     */
    private boolean isUPimg = false;
    private String clubsid = "";
    private String name = "";
    private String alliance_id = "";
    /**
     * Live record ID returned by the start request; it is sent with the stop request and appended
     * to the screenshot share link, and stays empty when no broadcast was started.
     */
    private String ID="";
    LinkedList<String> memberList = new LinkedList<>();


    /**
     * The layout must be set before setData, because setData looks views up with findViewById and
     * sets text on them.
     */
    @Override
    protected void onActivityCreate(@Nullable Bundle savedInstanceState) {

        setContentView(R.layout.activity_live_programme_add_cover);

        init();

        setData();

        addListeners();

    }

    /**
     * Any exception is handed to ExceptionUtil, so a failure partway through leaves the later
     * fields, such as the dialog or mAVOption, unset.
     */
    @Override
    protected void setData() {

        try {

            //圈子和联盟信息
            Bundle extras = getIntent().getBundleExtra("initValues");

            // A missing bundle or missing keys leave the club, name and alliance fields as empty
            // strings, and the start request then sends no OBJID.
            if (extras != null) {
                if (extras.containsKey("clubsid")) {
                    clubsid = extras.getString("clubsid");
                }
                if (extras.containsKey("name")) {
                    name = extras.getString("name");
                }
                if (extras.containsKey("alliance_id")) {
                    alliance_id = extras.getString("alliance_id");
                }
            }

            //设置用户名称
            live_icon = (EaseImageView) findViewById(R.id.live_icon);
            Glide.with(this).load(biz.getUsericon()).into(live_icon);
            usernameView.setText(StringUtils.toString(biz.getNickName()));
            //初始化进度条
            progressDialog = new DialogLoad(context);
            // A fresh option object is built once here; startPreview passes the same object to the
            // camera on every resume.
            mAVOption = new AVOption();
            // The stream name after the last slash must stay equal to the STREAM_ID sent in the
            // start request ("Melnotec_" plus the same ucode). Otherwise the server's record and the
            // pushed stream refer to different streams.
            mAVOption.streamUrl = "rtmp://videopublish.example/live/Melnotec_"+biz.getUcode();//推流地址
            // 视频设置
            mAVOption.videoFilterMode = 1;
            mAVOption.videoCodecType = 1;
            mAVOption.videoCaptureOrientation = 1;
            mAVOption.videoFramerate = 20;//每秒传输帧数
            mAVOption.videoBitrate = 400;//比特率
            // The resolution is stored as the ordinal of the enum value, not as the enum itself.
            mAVOption.videoResolution = UVideoProfile.Resolution.RATIO_AUTO.ordinal();//采集分辨率
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {

            //开始直播
            live_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Start is refused only when there is neither a path nor an uploaded cover;
                    // for example, a picked image whose upload has not finished passes here, and
                    // the start response handler then checks isUPimg again.
                    if (sdpath.equals("")&&!isUPimg) {
                        Toast.makeText(getApplicationContext(),"请添加封面图片",Toast.LENGTH_SHORT).show();
                    } else {
                        //请求聊天室
                        loadData(REQUEST_JOIN_CHATROOM_URL);
                    }
                }
            });

            //返回
            imageView_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            //跳转本地相册
            layout_checkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The picked image comes back through onActivityResult under
                    // FLAG_REQ_CHOOSE_IMAGE.
                    Intent openAlbumIntent = new Intent();
                    openAlbumIntent.setAction(Intent.ACTION_PICK);
                    openAlbumIntent.setType("image/*");
                    startActivityForResult(openAlbumIntent, FLAG_REQ_CHOOSE_IMAGE);
                }
            });


            //qq分享
            imageView_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each share button passes only its platform name; share() checks that a cover
                    // was chosen and builds the title, text and link.
                    share(QQ.NAME);
                }
            });

            //微信分享
            imageView_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    share(Wechat.NAME);

                }
            });

            //新浪微博分享
            imageView_weibo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    share(SinaWeibo.NAME);
                }
            });

            //qq空间分享
            imageView_qqkongjian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    share(QZone.NAME);
                }
            });

            //微信朋友圈分享
            imageView_weixinFri.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    share(WechatMoments.NAME);

                }
            });

            switch_camera_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The switch button and screenshot_image are fields of the base class, so they
                    // exist before this method runs.
                    cameraView.switchCamera();

                }
            });

            /** 关闭直播界面 */
            img_bt_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The preview is stopped before either branch: finishing needs no camera, and
                    // the confirm layout's continue button starts the preview again.
                    cameraView.onPause();
                    stopPreview();

                    if (!LiveAnchorActivity2.this.isStarted) {
                        finish();
                    } else {
                        showConfirmCloseLayout();
                    }
                }
            });
            /** 截图分享 */
            screenshot_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Unlike share(), this passes a null platform, does not require a cover, and
                    // links to the finished-broadcast page by the live record ID.
                    String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
                    String shareIcon = StringUtils.toString(sdpath);
                    String sharetitle = StringUtils.toString(name + "正在能go直播，赶紧去围观吧~~");
                    ShareUtils.showShare(false, null, context, handler, sharetitle, shareText, shareIcon, RequestConstant.LIVE_OVERSHARE_URL + ID, false);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 请求参数
     */
    private void loadData(int code) {
        // Each call builds its own HttpUtils; MyHttpRequestCallBack posts the parsed result to the
        // handler under the same code, so the response lands in the matching case.
        HttpUtils http = new HttpUtils();
        RequestParams params;
        String url;
        http.configCurrentHttpCacheExpiry(1000);

        switch (code) {
            case REQUEST_JOIN_CHATROOM_URL:

                // The loading dialog shown here stays up while the start request follows; it is
                // hidden by the failure branches of the join case or at the top of the start case.
                this.handler.sendEmptyMessage(101);

                params = RequestUtils.getRequestParams();
                // The join request sends its fields in a POST body, while the start and stop
                // requests send theirs as GET query parameters.
                params.addBodyParameter("ucode", biz.getUcode());
                params.addBodyParameter("descript","直播聊天室");
                url = RequestConstant.REQUEST_JOIN_CHATROOM_URL;
                LogUtil.i("BaseChatActivity", "请求聊天室");
                LogUtil.i("BaseChatActivity", Tools.getRequstUrl(params, url));
                http.send(HttpRequest.HttpMethod.POST, url, params,
                        new MyHttpRequestCallBack(handler, REQUEST_JOIN_CHATROOM_URL));
                break;

            case FLAG_START_TO_LIVE:

                this.handler.sendEmptyMessage(101);

                params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("FROMAPP", "1");//来源应用
                // upimg holds the "hash,key" string written by the upload completion handler; it
                // is empty if that handler has not run.
                params.addQueryStringParameter("ICON", upimg);
                // The club id is preferred; the alliance id is used, and also sent as ALLIANCE_ID,
                // only when there is no club id, and with neither there is no OBJID.
                if (StringUtils.isNotEmpty(clubsid)) {
                    params.addQueryStringParameter("OBJID", clubsid);
                } else if (StringUtils.isNotEmpty(alliance_id)) {
                    params.addQueryStringParameter("OBJID", alliance_id);
                    params.addQueryStringParameter("ALLIANCE_ID", alliance_id);
                }
                params.addQueryStringParameter("OBJTYPE", "1");//对象类型
                // chatroomId was stored by the join-room case just before this request was
                // chained.
                params.addQueryStringParameter("EASEMOB_CHAT_ROOM_ID", chatroomId);
                params.addQueryStringParameter("CLUBSID", clubsid);
                params.addQueryStringParameter("STREAM_ID", "Melnotec_" + biz.getUcode());

                url = RequestConstant.REQUEST_PREPARE_TO_LIVE;
                LogUtil.i("BaseChatActivity", "开启直播");
                http.send(HttpRequest.HttpMethod.GET, url, params,
                        new MyHttpRequestCallBack(handler, FLAG_START_TO_LIVE));

                break;

            case FLAG_STOP_TO_LIVE:
                // No loading dialog is shown for stop; counts come from the base class's
                // watchedCount and reviewNum at the moment of the call.
                params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("ID", ID);//直播记录ID
                params.addQueryStringParameter("BROWSENUM", String.valueOf(watchedCount));//浏览数
                params.addQueryStringParameter("REVIEWNUM", String.valueOf(reviewNum));//评论数
                url = RequestConstant.REQUEST_STOP_TO_LIVE;
                LogUtil.i("BaseChatActivity", "结束直播");
                http.send(HttpRequest.HttpMethod.GET, url, params,
                        new MyHttpRequestCallBack(handler, FLAG_STOP_TO_LIVE));
                break;
        }
    }

    /**
     * Built with the no-argument constructor in a field initializer, so it uses the main thread's
     * looper; the countdown thread and upload callbacks can post here and have views changed on
     * the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                //显示加载动画
                case 101:
                    // The isShowing check keeps a repeated show message from acting twice.
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;

                //关闭加载动画
                case 102:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                //加入聊天室
                case REQUEST_JOIN_CHATROOM_URL:
                    chatroomOBJ = (Map<String, Object>) msg.obj;
                    if (chatroomOBJ != null) {
                        LogUtil.i("BaseChatActivity", "聊天室接口返回数据" + chatroomOBJ.toString());
                        // The code must arrive as the string "200"; a numeric 200 would not equal
                        // it and would fall into the failure branch.
                        if ("200".equals(chatroomOBJ.get("code"))) {
                            Map<String, Object> data = (Map<String, Object>) chatroomOBJ.get("data");
                            if (!data.isEmpty()) {
                                chatroomId = (String) data.get("room_id");
                                LogUtil.i("BaseChatActivity", "聊天室ID" + chatroomId);
                                // On success the start request is chained directly, and the dialog
                                // shown for the join stays visible.
                                loadData(FLAG_START_TO_LIVE);
                            } else {
                                Tools.showInfo(context, "获取聊天室失败，请检查网络后重试！");
                                /* 关闭加载动画 */
                                handler.sendEmptyMessage(102);
                            }
                        } else {
                            Tools.showInfo(context, "获取聊天室失败，请检查网络后重试！");
                            handler.sendEmptyMessage(102);
                        }
                    }
                    break;

                case FLAG_START_TO_LIVE:
                    /** 开启直播 */
                    handler.sendEmptyMessage(102);
                    liveroomData = (Map<String, Object>) msg.obj;
                    if (liveroomData != null) {
                        LogUtil.i("BaseChatActivity", "开启直播" + liveroomData.toString());
                        if ("200".equals(liveroomData.get("code"))) {
                            // The server accepted the start, but the broadcast goes ahead only if
                            // the cover upload has also been confirmed.
                            if (isUPimg) {
                                Map<String, Object> data = (Map<String, Object>) liveroomData.get("data");
                                if (!data.isEmpty()) {
                                    ID = (String) data.get("ID");
                                    LogUtil.i("BaseChatActivity", "ID" + ID);
                                    /** 开启直播 */
                                    prepare_to_live_show.setVisibility(View.GONE);
                                    include_toolbar.setVisibility(View.VISIBLE);
                                    periscope_layout.setVisibility(View.VISIBLE);
                                    startLive();
                                } else {
                                    Tools.showInfo(context, "获取聊天室失败，请检查网络后重试！");
                                }
                            } else {
                                Tools.showInfo(context, "请添加封面图片");
                            }
                        } else {
                            Tools.showInfo(context, "获取聊天室失败，请检查网络后重试！");
                        }
                    }
                    break;
                case FLAG_STOP_TO_LIVE:
                    /** 结束直播 */
                    Map<String, Object> obj = (Map<String, Object>) msg.obj;
                    if (obj != null) {
                        LogUtil.i("BaseChatActivity", "结束直播返回数据" + obj.toString());
                        // On success the dialog is closed and the chat room joined at the
                        // countdown's end is left.
                        if ("200".equals(obj.get("code"))) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
                        } else if (StringUtils.isNotEmpty(ID)) {
                            // A non-200 answer sends the stop request again while there is a live
                            // record ID to stop. A 200 answer (which leaves the room), a null
                            // response or an empty ID (no broadcast was started) ends the cycle.
                            loadData(FLAG_STOP_TO_LIVE);
                        }
                    }
                    break;

                case FLAG_IMAGE_UPLOAD:
                    pictureTokenResult = (Map<String, Object>) msg.obj;
                    if (pictureTokenResult != null) {
                        // 上传凭证不写入日志
                        LogUtil.i("BaseChatActivity获取videosign", String.valueOf(pictureTokenResult.get("code")));
                    }
                    /** 处理图片上传凭证 */
                    audioSignResultHandle();
                    break;

                //成功
                case UP_SUCCESS:

                    // isUPimg turns true only inside this branch, when the upload dialog was still
                    // showing; the toast appears either way.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        isUPimg = true;
                    }
                    Tools.showInfo(context, "封面上传成功！");
                    break;

                //失败
                case UP_FAIL:
                    // The dialog is hidden separately, because the completion handler sends 102
                    // just before UP_FAIL.
                    isUPimg = false;
                    Tools.showInfo(context, "封面上传失败，请检查网络后重试！");
                    break;

                //分享结果回调
                case 103:
                    // arg1 carries the share outcome; only a success is also recorded through
                    // AnalysisTools with the live record ID and user code.
                    switch (msg.arg1) {
                        case 1: // 成功
                            Tools.showInfo(context, "分享成功");
                            AnalysisTools.shareSuccess(context, "19", ID, biz.getUcode(), "");
                            break;
                        case 2: // 失败
                            Tools.showInfo(context, "分享出错");
                            break;
                        case 3: // 取消
                            Tools.showInfo(context, "分享取消");
                            break;
                    }
                    break;
                case MSG_UPDATE_COUNTDOWN:
                    // arg1 is the number to show, from 3 down to 1.
                    handleUpdateCountdown(msg.arg1);
                    break;

            }
        }
    };


    /** 2秒之内 再点返回就退出 */
    private long firstTime = 0;

    //封面上传结果
    String upimg = "";

    /**
     * 开始预览
     */
    private void startPreview() {

        // Called from onResume and from the continue button, so the camera is re-initialised with
        // mAVOption each time the preview comes back.
        cameraView.init(mAVOption);
    }

    private void stopPreview() {

        // Paired with startPreview: onPause and the close button both stop the preview, which
        // onResume or the continue button restarts.
        cameraView.stopRecordingAndDismissPreview();

    }
    /**
     * 分享
     */
    public void share(String name) {
        // The parameter name is the platform, so the title uses this.name, the club name from the
        // extras, which the parameter hides.
        if (sdpath.isEmpty()) {
            Tools.showInfo(context, "请选择封面");
        } else {
            String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
            String shareIcon = StringUtils.toString(sdpath);
            String sharetitle = StringUtils.toString(this.name + "团正在能go直播，赶紧去围观吧~~");
            ShareUtils.showShare(false, name, context, handler, sharetitle, shareText, shareIcon, RequestConstant.LIVE_SHARE_URL + biz.getUcode() + "&clubsid=" + clubsid, false);
        }
    }

    private void startLive() {
        // A background thread posts one count per second; with start 3 and end 1 it sends 3, 2 and
        // 1, then sleeps once more and exits with time at 0.
        new Thread() {
            @Override
            public void run() {
                int time = COUNTDOWN_START_INDEX;
                do {
                    // 发送倒数消息
                    Message countdownMsg = Message.obtain();
                    countdownMsg.what = MSG_UPDATE_COUNTDOWN;
                    countdownMsg.arg1 = time;
                    handler.sendMessage(countdownMsg);
                    time--;
                    try {
                        sleep(COUNTDOWN_DELAY);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } while (time >= COUNTDOWN_END_INDEX);
            }
        }.start();

    }

    private void showConfirmCloseLayout() {
        // A ViewStub can be inflated only once, because it replaces itself in the layout, so the
        // inflated view is kept and reused on later closes.
        if (liveEndView == null) {
            liveEndView = liveEndLayout.inflate();
        }
        live_container.setVisibility(View.INVISIBLE);
        liveEndView.setVisibility(View.VISIBLE);

        // The views are looked up and their listeners set on every show; setOnClickListener
        // replaces the earlier listener, so none pile up.
        Button liveContinueBtn = (Button) liveEndView.findViewById(R.id.live_close_confirm);
        // This local usernameView hides the base class's field of the same name and refers only to
        // the text inside the end layout.
        TextView usernameView = (TextView) liveEndView.findViewById(R.id.tv_username);
        usernameView.setText(biz.getNickName());
        EaseImageView es_usericon = (EaseImageView) liveEndView.findViewById(R.id.es_usericon);
        Glide.with(this).load(biz.getUsericon()).placeholder(R.color.placeholder).into(es_usericon);
        ImageView closeConfirmView = (ImageView) liveEndView.findViewById(R.id.img_finish_confirmed);
        TextView watchedCountView = (TextView) liveEndView.findViewById(R.id.txt_watched_count);
        watchedCountView.setText(watchedCount + "人看过");
        liveContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveEndView.setVisibility(View.GONE);
                live_container.setVisibility(View.VISIBLE);
                // Undoes the close button's pause: the preview is started again, and recording
                // resumes only if the broadcast had already begun.
                startPreview();
                if (isStarted)
                    cameraView.startRecording();
            }
        });
        closeConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each count shrinks from full size to nothing around the view's centre over COUNTDOWN_DELAY,
     * the same second the thread sleeps, so one animation ends about when the next number arrives.
     */
    private void handleUpdateCountdown(final int index) {
        if (countdown_txtv != null) {
            countdown_txtv.setVisibility(View.VISIBLE);
            countdown_txtv.setText(String.format("%d", index));
            ScaleAnimation animation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(COUNTDOWN_DELAY);
            animation.setFillAfter(false);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    countdown_txtv.setVisibility(View.GONE);
                    // Only the last number, 1, starts the broadcast, and only if the countdown was
                    // not shut down in the meantime.
                    if (index == COUNTDOWN_END_INDEX && !isShutDownCountdown) {
                        EMClient.getInstance().chatroomManager().joinChatRoom(chatroomId, new EMValueCallBack<EMChatRoom>() {

                            @Override
                            public void onSuccess(EMChatRoom emChatRoom) {
                                chatroom = emChatRoom;
                                addChatRoomChangeListener();
                                onMessageListInit();
                            }

                            @Override
                            public void onError(int i, String s) {
                                /** 加入聊天室失败 */
                                Tools.showInfo(context, "加入聊天室失败");
                            }
                        });

                        // Recording starts right away, without waiting for joinChatRoom to answer;
                        // a failed join only shows a message.
                        Tools.showInfo(getApplicationContext(), "直播开始！");
                        cameraView.startRecording();
                        isStarted = true;
                        // The stream and network listeners are attached only once recording has
                        // begun, and both retry only while isStarted is true.
                        cameraView.addStreamStateListener(mStreamStateListener);
                        cameraView.addNetworkListener(mNetworkListener);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // When shut down, the count is hidden without animating, so onAnimationEnd never runs
            // and the broadcast is not started.
            if (!isShutDownCountdown)
                countdown_txtv.startAnimation(animation);
            else {
                countdown_txtv.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // The camera is paused and its preview stopped whenever the screen leaves the foreground;
        // onResume starts both again.
        cameraView.onPause();
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is started on every resume, including the first one after create, and
        // recording is restarted only once the broadcast has begun.
        startPreview();
        if(isStarted){
            cameraView.startRecording();
        }
            if (isMessageListInited)
                message_view.refresh();
            // pushActivity and the message listener added here are undone in onStop, so they are
            // registered only while the screen is visible.
            EaseUI.getInstance().pushActivity(this);
            // register the event listener when enter the foreground
            EMClient.getInstance().chatManager().addMessageListener(msgListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(msgListener);
        EaseUI.getInstance().popActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stop request is sent on every destroy with the current ID and counts; its response
        // is handled by the same handler case, which leaves the room on success.
        loadData(FLAG_STOP_TO_LIVE);
        cameraView.release();
        if (chatRoomChangeListener !=null){
            // The chat room listener is removed only if it was set, which happens after a
            // successful join.
            EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
        }
        EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
    }

    /** 点击返回就验证 是不是2秒之内 再点一次 返回就退出 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Example: with firstTime 0, a back press at 10000 ms is 10000 ms later, over 2000, so it
        // shows the hint, stores 10000 and consumes the key; a press at 11500 ms is within 2000
        // and finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出直播", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
            }

        }
        // After finish() the key still passes to super, as do all keys other than back.
        return super.onKeyUp(keyCode, event);
    }

    /** 跳转本地相册回调 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Nothing happens unless the pick request returned RESULT_OK.
        if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri originalUri = data.getData();
                // A URI with an authority is resolved through the media provider's DATA column;
                // one without, such as a file URI, is used through its path directly.
                if (!TextUtils.isEmpty(originalUri.getAuthority())) {
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.getApplicationContext().getContentResolver().query(originalUri, proj, null, null, null);
                    if (cursor == null) {
                        Tools.showInfo(context, R.string.no_find_image);
                        return;
                    }
                    // If there is no row or no DATA column, sdpath keeps its earlier value, which
                    // may be a previous pick or empty.
                    if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                        sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                } else {
                    sdpath = originalUri.getPath();
                }
            }
            // A usable path starts the upload chain: preview, token request, then upload when the
            // token reaches the handler.
            if (sdpath != null && !sdpath.equals("")) {
                textView.setText("");
                layout_checkImageView.setAlpha((float) 1.0);
                File file = new File(sdpath);
                //显示
                Glide.with(context).load(file).placeholder(R.drawable.em_empty_photo) // 默认图片
                        .error(R.drawable.em_empty_photo).centerCrop().override(300, 300).into(imageView);
                live_add.setVisibility(View.INVISIBLE);
                /** 获取签名 */
                getImageSign();
                /** 加载动画 */
                handler.sendEmptyMessage(101);
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    progressDialog.setMessage("正在上传！");
                }
            }
        }
    }

    /** 获取签名 */
    private void getImageSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams xParams = RequestUtils.getRequestParams();

        String url = "http://apitest.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, xParams, new MyHttpRequestCallBack(handler, FLAG_IMAGE_UPLOAD));
    }

    /** 处理图片上传凭证并上传封面 */
    private void audioSignResultHandle() {
        if (pictureTokenResult != null && !"".equals(pictureTokenResult)) {
            Map<String, Object> data = (Map<String, Object>) pictureTokenResult.get("data");
            if (data != null && !"".equals(data)) {
                imgSign = (String) data.get("upload_token");
                String fileName = "android_" + System.currentTimeMillis() + ".png";
                // Progress reports go to MyUpProgressHandler2, and the final result goes to
                // MyUpCompletionHandler2, which fills upimg.
                QiNiuUpload.upload(fileName, sdpath, imgSign, new MyUpCompletionHandler2(), new UploadOptions(null, null, false, new MyUpProgressHandler2(), new CreatTockenUrl.MyUpCancellationSignal()));
            }
        }
    }

    /**
     * 上传过程监听
     */
    private class MyUpProgressHandler2 implements UpProgressHandler {
        /**
         * Success is signalled from progress, not from completion: percent 0.999 gives 99 and is
         * ignored, while 1.0 gives 100 and posts UP_SUCCESS.
         */
        public void progress(String key, double percent) {
            LogUtil.i("BaseChatActivity", "percent = " + percent);
            if ((int) (percent * 100) == 100) {
                Message msg = handler.obtainMessage();
                msg.what = UP_SUCCESS;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 上传完成监听
     */
    private class MyUpCompletionHandler2 implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            try {
                // A null response hides the dialog first, then posts UP_FAIL, which clears
                // isUPimg.
                if (response == null) {
                    handler.sendEmptyMessage(102);
                    handler.sendEmptyMessage(UP_FAIL);
                    return;
                }
                // This produces "hash,key", for example "Fabc,android_1500000000000.png".
                String hash = response.get("hash") + "," + key;
                if (!hash.isEmpty()) {
                    LogUtil.i("BaseChatActivity", hash);
                /* 图片路径 */
                    upimg = hash;
                } else {
                    Message msg = new Message();
                    msg.what = UP_FAIL;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    UStreamStateListener mStreamStateListener = new UStreamStateListener() {
        @Override
        public void onStateChanged(State state, Object extra) {

        }

        @Override
        public void onStreamError(Error error, Object extra) {
            // Only an I/O error is acted on, by restarting the stream, and only while broadcasting
            // with the preview on; other errors are ignored.
            switch (error) {
                case IOERROR:
                    //在直播过程中发生网络异常，可选择重试
                    if (isStarted&&cameraView.isPreviewed()) {
                        LiveCameraView.getInstance().restart();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    UNetworkListener mNetworkListener = new UNetworkListener() {
        @Override
        public void onNetworkStateChanged(State state, Object extra) {
            // A reconnect state restarts the stream under the same conditions as an I/O error;
            // other network states are ignored.
            switch (state) {
                case RECONNECT:
                    //在直播过程中发生网络异常，可选择重试
                    if (isStarted&&cameraView.isPreviewed())
                        LiveCameraView.getInstance().restart();
                    break;
                default:
                    break;
            }
        }
    };
}
