/*
 * Shows the detail screen for one post, with its comments. setData reads the post id and page kind
 * from the launch bundle. loadData sends the HTTP request that belongs to each request id, and the
 * shared handler passes each reply, keyed by that id, to a *ResultHandle method that parses the
 * Map and updates views. The detail reply leads to showView, which in turn requests related posts,
 * the first hot-comment page and a browse count. Likes, dislikes, comment likes, reports and
 * replies share operateLimitFlag, so only one of them is in flight at a time. The hot and new
 * comment tabs share one adapter, and isNew chooses between them.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter;
import cn.melnotec.app.traindd2.adapter.TopicOpinionListAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @function 头条详情
 *
 */
public class TopicDetailActivity extends BaseBackActivity {

    /**
     * The order matters here. setData creates the comment adapter and the reply popup, and
     * addListeners then attaches listeners to them, so addListeners must run after setData. Any
     * exception thrown during setup goes to ExceptionUtil.handle instead of ending the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_topic_detail);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            // setIntent has to come before setData, because setData reads getIntent(); without it
            // the previous bundle and post id would be loaded again. The layout is then inflated
            // again and all setup runs once more for the new post.
            setIntent(intent);
            setContentView(R.layout.activity_topic_detail);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

	/*-----------------------------------------------参数值 START-----------------------------------------*/
    private static final int REQUEST_RELATITE_TOPICLIST = 0x09;
    /**
     * Each request id is both the argument to loadData and the msg.what value the handler switches
     * on for the reply. The ids run from 9 to 31, which keeps them apart from the control messages
     * 101 to 104 that the same handler receives, so a new id must not reuse 101 to 104.
     */
    public static final int REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE = 0x0b;
    public static final int REQUEST_HOT_COMMENT_RESULT_HANDLE = 0x0c;
    public static final int REQUEST_NEW_COMMENT_RESULT_HANDLE = 0x0d;
    public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 0x0e;
    public static final int REQUEST_CHECK_COLLECT_RESULT_HANDLE = 0x0f;
    /** 收藏/取消收藏*/
    public static final int REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE = 0x10;
    /** 致敬/取消致敬*/
    public static final int REQUEST_ZAN_RED_BLUE_RESULT_HANDLE = 0x11;
    /** 点赞*/
    public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 0x12;
    /** 举报*/
    public static final int REQUEST_REPORT_RESULT_HANDLE = 0x13;
    /**
     * The reply to this request only triggers the refresh broadcast in the handler; its content is
     * logged and nothing else is read from it.
     */
    public static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 0x14;
    public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 0x15;
    /** 踩/取消踩*/
    public static final int REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE = 0x16;
    /**
     * Sent only from the confirm button of createAlertDialog; a successful reply broadcasts the
     * refresh action and closes the screen.
     */
    public static final int REQUEST_DELETE_RESULT_HANDLE = 0x17;
    public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE = 0x18;
    public static final int REQUEST_CHECK_CAI_RESULT_HANDLE = 0x19;
    /**
     * Asks for the share coupon. Its id and amount decide whether sharing goes through the rules
     * dialog and whether a share log is sent after a successful share.
     */
    public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 0x1e;
    public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 0x1f;

    private final static String TAG = "TopicDetailActivity";

    /**
     * 操作的锁
     */
    private boolean operateLimitFlag = false;
    /**
     * Id of the post on screen, taken from the launch bundle. Nearly every request sends it, under
     * objid, raidersid or rid; the browse-count request uses objiid.
     */
    private String raidersid;
    /**
     * 点赞
     */
    private boolean isZan = false;
    /**
     * 点踩
     */
    private boolean isCai = false;
    /**
     * Set on the first tap of the red or blue support button and never cleared in this class, so
     * any later tap on the same side only shows a toast.
     */
    private boolean isRedZan = false;
    private boolean isBlueZan = false;
    /**
     * 收藏
     */
    private boolean iscollect = false;
    /**
     * Tells which side the pending red/blue request is for. It decides whether zhichinum1 or
     * zhichinum2 is sent, and which button icon changes on success.
     */
    private boolean isRed = false;

    /**
     * Built from the detail reply and null until that reply has been parsed. The click handlers
     * for the avatar, nickname, pictures, comment and share all read it.
     */
    private Topic topic;

    // 查询数据
    private Map<String, Object> experienceDetailResult;
    // 查询数据
    private Map<String, Object> relativeResult;
    // 增加点赞数据
    private Map<String, Object> addAndCancelZanResult;
    /**
     * Each result map holds the last parsed reply for its request id. The handler stores it here
     * and the matching handle method reads it straight away.
     */
    private Map<String, Object> addAndCancelCollectResult;
    private Map<String, Object> checkZanResult;
    private Map<String, Object> checkCaiResult;
    private Map<String, Object> checkCollectResult;
    private Map<String, Object> zanRedBlueResult;
    /**
     * Replaced on every tap of the audio icon and released in onDestroy.
     */
    private AudioPlayer audioPlayer;
    /**
     * The running playback animation, or null when nothing is playing. The audio click and the
     * completion callback both stop it and put back the still audio icon.
     */
    private AnimationDrawable animationDrawable;

    @ViewInject(R.id.iv_usericon)
    private ImageView ivUser;
    @ViewInject(R.id.iv_topic_guest)
    private ImageView ivUserGuest;
    @ViewInject(R.id.tv_detail_nickname)
    private TextView tvNickname;
    @ViewInject(R.id.tv_child_sexandage)
    private TextView tvChildSexAndAge;
    @ViewInject(R.id.tv_detail_starttime)
    private TextView tvStarttime;
    @ViewInject(R.id.tvrelate)
    private TextView tvRelative;

    /**
     * showView makes it visible only when the logged-in user wrote the post. Its click asks for
     * confirmation before deleting.
     */
    @ViewInject(R.id.tv_detail_delete)
    private TextView tvDelete;

    // 标题
    @ViewInject(R.id.tv_topic_name)
    private TextView tvTopicTitle;
    //头条副标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    // 介绍
    @ViewInject(R.id.tv_detail_content)
    private TextView tvContent;
    // 播放语音
    @ViewInject(R.id.iv_audio)
    private ImageView iv_audio;
    // 展示8张图片
    @ViewInject(R.id.iv_topic_item_icon1)
    private ImageView ivIcon1;
    @ViewInject(R.id.iv_topic_item_icon2)
    private ImageView ivIcon2;
    @ViewInject(R.id.iv_topic_item_icon3)
    private ImageView ivIcon3;
    @ViewInject(R.id.iv_topic_item_icon4)
    private ImageView ivIcon4;
    @ViewInject(R.id.iv_topic_item_icon5)
    private ImageView ivIcon5;
    @ViewInject(R.id.iv_topic_item_icon6)
    private ImageView ivIcon6;
    @ViewInject(R.id.iv_topic_item_icon7)
    private ImageView ivIcon7;
    @ViewInject(R.id.iv_topic_item_icon8)
    private ImageView ivIcon8;
    /**
     * Container for the eight picture slots. showView hides it when the post has an empty picture
     * list.
     */
    @ViewInject(R.id.ll_topic_icon)
    private LinearLayout llIcon;

    // 专家观点
    @ViewInject(R.id.lv_topic_expert_opinion)
    private NoScrollListView lvOpinion;

    /**
     * Its visibility is set three times: hidden by setData, then set by showView from pubtype, and
     * last by showOpinion from whether the reply carries opinion rows. The last of these wins.
     */
    @ViewInject(R.id.ll_expert_opinion)
    private LinearLayout llOpinion;

    // 红蓝区
    @ViewInject(R.id.tv_topic_red)
    private TextView tvRed;
    @ViewInject(R.id.tv_topic_blue)
    private TextView tvBlue;
    /**
     * The red/blue bar made of tvRed and tvBlue, whose widths come from changeWeight. It is shown,
     * with its count row and button row, only when the detail reply has iszhichi equal to 1.
     */
    @ViewInject(R.id.ll_topic_red_blue)
    private LinearLayout llRedBlue;

    // 人数
    @ViewInject(R.id.tv_topic_red_num)
    private TextView tvRedNum;
    @ViewInject(R.id.tv_topic_blue_num)
    private TextView tvBlueNum;
    @ViewInject(R.id.rl_topic_redblue_num)
    private RelativeLayout rlRedBlueNum;

    // 点赞
    @ViewInject(R.id.tv_topic_red_zan)
    private TextView tvRedZan;
    @ViewInject(R.id.tv_topic_blue_zan)
    private TextView tvBlueZan;
    @ViewInject(R.id.rl_topic_redblue_zan)
    private RelativeLayout rlRedBlueZan;

    // 相关话题
    @ViewInject(R.id.ll_question_container)
    private LinearLayout ll_question_container;

    /**
     * Opens a longer list. The target screen and the frompage passed to it depend on this screen's
     * own frompage.
     */
    @ViewInject(R.id.tv_detail_more_experience)
    private TextView tvMore;

    /**
     * Footer actions: like, dislike, comment and share. tvAgree and tvCai each carry both the
     * count text and the state icon, drawn on the left.
     */
    @ViewInject(R.id.ll_topic_detail_agree)
    private LinearLayout llAgree;
    @ViewInject(R.id.tv_topic_detail_agree)
    private TextView tvAgree;
    @ViewInject(R.id.ll_topic_detail_cai)
    private LinearLayout llCai;
    @ViewInject(R.id.tv_topic_detail_cai)
    private TextView tvCai;
    @ViewInject(R.id.ll_topic_detail_comment)
    private LinearLayout llComment;
    @ViewInject(R.id.tv_topic_detail_comment)
    private TextView tvComment;
    @ViewInject(R.id.ll_topic_detail_share)
    private LinearLayout llShare;
    @ViewInject(R.id.tv_topic_detail_share)
    private TextView tvShare;

    /**
     * Hidden by setData when frompage is 3.
     */
    @ViewInject(R.id.ll_detail_experience)
    private LinearLayout ll_detail_experience;

    @ViewInject(R.id.tv_comment)
    private TextView tv_comment;

    /**
     * Pull-to-refresh wrapper around the whole page. Pulling down reloads page 1 of the current
     * tab, and pulling up loads the next page of that tab.
     */
    @ViewInject(R.id.lv_topic_detail)
    private PullToRefreshScrollView pullList;
    /**
     * Its global layout callbacks are used to detect the soft keyboard closing, which then closes
     * the reply popup.
     */
    @ViewInject(R.id.ll_topic_detail_foot)
    private LinearLayout llFoot;

    /**
     * The ScrollView inside pullList, obtained in setData.
     */
    private ScrollView scrollView;

    // 最新评论和最热评论
    private TaskTopicCommentListAdapter newCommentAdapter;
    /**
     * Tab headers for new and hot comments. Tapping one recolours both headers, moves the
     * underline and reloads that tab from page 1.
     */
    @ViewInject(R.id.tv_comment_new)
    private TextView tvNewComment;
    @ViewInject(R.id.tv_comment_hot)
    private TextView tvHotComment;
    @ViewInject(R.id.ll_topic_new_comment)
    private LinearLayout llNew;
    /**
     * One list view serves both tabs. newCommentAdapter is handed hotComment or newComment,
     * depending on which tab was loaded last.
     */
    @ViewInject(R.id.lv_topic_new_comment)
    private NoScrollListView lvNew;
    /**
     * Pages collected so far for each tab. A reply for page 1 clears the list first, and later
     * pages append to it.
     */
    private List<Comment> hotComment;
    private List<Comment> newComment;
    /**
     * Raw replies for the two comment requests, kept until newCommentResultHandle or
     * hotCommentResultHandle parses them.
     */
    private Map<String, Object> newCommentResult;
    private Map<String, Object> hotCommentResult;
    private Map<String, Object> commentZanResult;
    // 举报
    private String content;
    private Map<String, Object> reportResult;
    // 浏览量
    private Map<String, Object> addBrowseNumResult;
    // 添加评论发送成功
    private Map<String, Object> addCommentResult;
    // 踩
    private Map<String, Object> addCaiResult;
    // 删除
    private Map<String, Object> deleteResult;
    // 寻找专家观点
    private TopicOpinionListAdapter opinionAdapter;
    /**
     * Filled by showOpinion and shown through opinionAdapter; it is created empty only in setData.
     */
    private List<Comment> topicOpinion;
    // 滑块
    @ViewInject(R.id.iv_topic_comment_line)
    private ImageView ivLine;
    /**
     * The underline under the tabs is ivLine; its right margin is set on each tab switch.
     */
    @ViewInject(R.id.tv_topic_comment_line)
    private TextView tvLine;
    // 弹出视图
    private PopupWindow popLeaveMessage;
    /**
     * Editor and send button inside the reply popup. Both are found in initPopuwindow, so
     * addListeners needs that method to have run.
     */
    private EditText etLeaveMessage;
    private Button btnSend;
    /**
     * The trimmed reply text, sent as content by the add-comment request.
     */
    private String leaveMessage;
    /**
     * The comment being acted on. zanClick and commentClick set it, and the comment-like request,
     * the reply request and commentZanResultHandle read it.
     */
    private Comment comment;
    /**
     * false selects the hot tab, which is the list bound to the adapter in setData.
     * Pull-to-refresh, comment likes and reloads after a reply all follow this flag.
     */
    private boolean isNew = false;
    /**
     * Index of the liked comment in whichever list isNew selects. commentZanResultHandle writes
     * the updated comment back at this index.
     */
    private int mPosition;
    /**
     * Page numbers for each tab, starting at 1. They are reset on a tab switch or pull-down,
     * increased on pull-up, and stepped back after a failed reply.
     */
    protected int pageNoHot;
    protected int pageNoNew;
    /**
     * true while a tab holds fewer comments than the server's Total. Pull-up loads another page
     * only when this is true.
     */
    protected boolean isMoreHot;
    protected boolean isMoreNew;
    /**
     * Controls the empty view of lvNew: its image after a failed reply, and its text and padding
     * when Total is 0.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Total from the latest comment reply of either tab; both tabs share this one field.
     */
    private int total;

    private Bundle bundle;
    /**
     * Shown on message 101 and hidden on 102. It is created in setData, so those messages assume
     * setData has run.
     */
    private DialogLoad progressDialog;
    /**
     * Local red/blue totals. They start from the detail reply, and each first tap adds one before
     * the request is sent.
     */
    private int redNum;
    private int blueNum;

    /**
     * Keyboard detection state. mHeight is the largest visible-frame bottom seen so far, and
     * mHasKeyboard becomes true once the frame has shrunk below it.
     */
    private boolean mHasInit = false;
    private boolean mHasKeyboard = false;
    private int mHeight;

    /**
     * Back button. It is also the anchor view passed when the reply popup is shown.
     */
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    /**
     * Turned into a text-only report button in setData. A tap asks a guest to log in and shows the
     * report choices to a logged-in user.
     */
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    private String[] categoryccode;//分类扩展字段

    // 说说 点赞分享领取奖学金
    // 奖学金活动优化
    private List<Coupon> dataCoupon;
    /**
     * Raw replies for the coupon lookup and the coupon share log; only couponResult is parsed.
     */
    private Map<String, Object> couponResult;
    private Map<String, Object> couponShareResult;
    /**
     * Icon of the post's first picture. If it is empty at share time, a default image path under
     * baseUrl is put in its place.
     */
    private String shareImage;
    /**
     * Id and amount of the first coupon row. An amount that is non-empty and not "0" sends sharing
     * through createShareDialog and makes a share log request after a successful share.
     */
    private String couponsid;
    private String couamount;
    /**
     * Optional tracking data from the bundle. Each analytics call sends empty strings in place of
     * its fields when it is null.
     */
    private SaveProEntity saveProEntity;
    /**
     * Page kind from the bundle. The values 1 and 3 change labels, share links and the
     * related-list request. Any other value, including the 0 that getInt returns when the key is
     * missing, takes the default path.
     */
    private int frompage;
    // 分类id
    private String categoryPcode;

	/*-----------------------------------------------参数值 END-----------------------------------------*/

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void setData() {
        // Everything below runs only when the bundle carries raidersid. Without it no request is
        // sent, and the adapters, the popup and the dialog stay null.
        bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null && bundle.containsKey("raidersid")) {
            raidersid = bundle.getString("raidersid");
            if (bundle.containsKey("categorypcode")) {
                categoryPcode = (String) bundle.get("categorypcode");
            }
            if (bundle.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
            }
            // getInt returns 0 when the key is absent, and 0 falls into the default labels below.
            frompage = bundle.getInt("frompage");
            if (frompage == 1) {
                tv_comment.setText("大家答");
                tvTitle.setText("问答详情");
                tvRelative.setText("相关问答");
            } else if (frompage == 3) {
                tv_comment.setText("大家晒");
                tvTitle.setText("萌娃详情");
                ll_detail_experience.setVisibility(View.GONE);
            } else {
                tvTitle.setText("头条详情");
                tv_comment.setText("评分");
            }
            // A title passed in the bundle replaces the sub-title chosen above.
            if (bundle.containsKey("title")) {
                tvTitle.setText(bundle.getString("title"));
            }
            btnRight.setVisibility(View.VISIBLE);
            // setBackground needs API 16, which the @TargetApi annotation on this method declares.
            btnRight.setBackground(null);
            btnRight.setText("举报");
            progressDialog = new DialogLoad(context);
            // 获取ScrollView对象

            scrollView = pullList.getRefreshableView();
            // The detail request goes out before the lists, adapters and popup below are created.
            // Its reply is handled by the main-thread handler only after setData has returned, so
            // by then showView and the handle methods can rely on all of them.
            loadData(REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE);

            // The popup must exist before addListeners sets its dismiss listener and the send
            // button's click listener.
            initPopuwindow();

            // These blocks stay hidden until the detail reply lets showView and showOpinion decide
            // whether to show them.
            llOpinion.setVisibility(View.GONE);
            llRedBlue.setVisibility(View.GONE);
            rlRedBlueNum.setVisibility(View.GONE);
            rlRedBlueZan.setVisibility(View.GONE);

            // The adapter starts on hotComment, which matches isNew being false, and showView's
            // first comment request is the hot one.
            hotComment = new ArrayList<>();
            newComment = new ArrayList<>();
            toplist = new ArrayList<>();
            newCommentAdapter = new TaskTopicCommentListAdapter(context, hotComment);
            lvNew.setAdapter(newCommentAdapter);

            // 专家经验观点
            topicOpinion = new ArrayList<>();
            opinionAdapter = new TopicOpinionListAdapter(context, topicOpinion);
            lvOpinion.setAdapter(opinionAdapter);

            // Wraps lvNew so that the empty image and empty text can be set from the result
            // handlers.
            listViewEmptyUtils = new ListViewEmptyUtils(context, lvNew);

            // Both tabs start on page 1; the first hot page is requested later, from showView.
            pageNoHot = 1;
            pageNoNew = 1;

            // The coupon lookup runs alongside the detail request. Its result only matters once
            // the user taps share.
            loadData(REQUEST_COUPON_DATA_RESULT_HANDLE);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int requestId) {
        try {
            // A fresh HttpUtils is made for each call. Each case fills the parameters and passes
            // the request id to MyHttpRequestCallBack, and the handler later uses that same id to
            // choose the result method.
            HttpUtils httpUtils = new HttpUtils();
            switch (requestId) {
                case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
                    // Message 101 shows the loading dialog. The matching result handler sends 102
                    // to hide it, and 102 checks isShowing, so an extra 102 is harmless.
                    handler.sendEmptyMessage(101);
                    // Each case sets its own cache expiry on this HttpUtils before sending: 1000
                    // for the detail and coupon requests, 5000 for most others, and the default
                    // for the rest.
                    httpUtils.configCurrentHttpCacheExpiry(1000);
                    RequestParams params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("raidersid", raidersid);
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            RequestConstant.REQUEST_EXPERIENCE_DETAIL_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_HOT_COMMENT_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    // Requests the tab's current page with 20 rows per page. The result handler
                    // decides whether more pages exist by comparing the list size with Total, not
                    // by this row count.
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNoHot));
                    params.addQueryStringParameter("PageRows", "20");
                    // ucode is sent only for a logged-in user, so a guest still sees comments.
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "1");
                    // The hot request adds order=1; the new-comment request below leaves it out,
                    // and otherwise sends the same parameters.
                    params.addQueryStringParameter("order", "1");
                    params.addQueryStringParameter("vision", "2.12");
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/common/findReviewList.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_NEW_COMMENT_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNoNew));
                    params.addQueryStringParameter("pageRows", "20");
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "1");
                    params.addQueryStringParameter("vision", "2.12");
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/common/findReviewList.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
                    handler.sendEmptyMessage(101);
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "0");
                    // opttype carries the state before the tap: "1" when the post is already
                    // liked, "0" when not. addAndCancelZanResultHandle flips isZan only after the
                    // reply arrives.
                    if (isZan) {
                        params.addQueryStringParameter("opttype", "1");
                    } else {
                        params.addQueryStringParameter("opttype", "0");
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
                    params = RequestUtils.getRequestParams();
                    // Unlike the like request, ucode is sent here whether or not it is empty.
                    // onResume calls this only for a logged-in user.
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "4");
                    httpUtils.send(
                            HttpRequest.HttpMethod.POST,
                            "http://api.example/members/checkIsCollectioned.do",
                            params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    handler.sendEmptyMessage(101);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "4");
                    // As with likes, opttype reflects the collect state before the change;
                    // addAndCancelResultHandle flips iscollect afterwards.
                    if (iscollect) {
                        params.addQueryStringParameter("opttype", "1");
                    } else {
                        params.addQueryStringParameter("opttype", "0");
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "http://api.example/members/addCollection.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ZAN_RED_BLUE_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("raidersid", raidersid);
                    // Only the tapped side's new total is sent, not a delta. For example, with red
                    // at 4, a tap on red raises redNum to 5 and sends zhichinum1=5.
                    if (isRed) {
                        params.addQueryStringParameter("zhichinum1", String.valueOf(redNum));
                    } else {
                        params.addQueryStringParameter("zhichinum2", String.valueOf(blueNum));
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_ZAN_RED_BLUE_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    handler.sendEmptyMessage(101);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    // Targets the selected comment rather than the post. opttype is that comment's
                    // current iszaned value, so "0" means it is not liked yet.
                    params.addQueryStringParameter("objid", comment.getCommentid());
                    params.addQueryStringParameter("objtype", "4");
                    params.addQueryStringParameter("opttype", comment.getIsZan());
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_REPORT_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    // The report uses body parameters on a POST. content is the reason string that
                    // report() stored from the action sheet.
                    params.addBodyParameter("ucode", biz.getUcode());
                    params.addBodyParameter("objid", raidersid);
                    params.addBodyParameter("objtype", "7");
                    params.addBodyParameter("fromapp", "1");
                    params.addBodyParameter("content", content);
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "http://api.example/common/addReport.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
                    params = RequestUtils.getRequestParams();
                    // The browse-count request, sent once per detail reply from the end of
                    // showView.
                    params.addQueryStringParameter("objiid", raidersid);
                    params.addQueryStringParameter("opttype", "1");
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ADD_COMMENT_RESULT_HANDLE:
                    handler.sendEmptyMessage(101);
                    params = RequestUtils.getRequestParams();
                    // The reply is attached to the comment chosen in commentClick, through its
                    // commentid, with the trimmed popup text.
                    params.addBodyParameter("reviewid", comment.getCommentid());
                    params.addBodyParameter("fromapp", "1");
                    params.addBodyParameter("content", leaveMessage);
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addBodyParameter("ucode", biz.getUcode());
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "http://api.example/raiders/addReplayRaidersReview.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE:
                    handler.sendEmptyMessage(101);
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "0");
                    // Same opttype rule as the like request, but based on isCai.
                    if (isCai) {
                        params.addQueryStringParameter("opttype", "1");
                    } else {
                        params.addQueryStringParameter("opttype", "0");
                    }
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_ADD_AND_CANCEL_CAI_URL, params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_DELETE_RESULT_HANDLE:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    // Deletes the post by its id; createAlertDialog sends this only after
                    // confirmation.
                    params.addQueryStringParameter("rid", raidersid);
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            "http://api.example/raiders/delRaiders.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_CHECK_ZAN_RESULT_HANDLE:
                    // These two checks read the like and dislike state for the current user.
                    // onResume sends them only when the user is logged in.
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "0");
                    httpUtils.send(
                            HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_CHECK_IS_ZAN_URL,
                            params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_CHECK_CAI_RESULT_HANDLE:
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", raidersid);
                    params.addQueryStringParameter("objtype", "0");
                    httpUtils.send(HttpRequest.HttpMethod.POST,
                            RequestConstant.REQUEST_CHECK_IS_CAI_URL,
                            params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_COUPON_DATA_RESULT_HANDLE://分享
                    // A new HttpUtils replaces the one made above. This case and the coupon share
                    // case both set a 1000 expiry on their own instance.
                    httpUtils = new HttpUtils();
                    httpUtils.configCurrentHttpCacheExpiry(1000);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("model", "2");
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/coupons/findModelCoupons.do",
                            params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_RELATITE_TOPICLIST:
                    httpUtils.configCurrentHttpCacheExpiry(5000);
                    params = RequestUtils.getRequestParams();
                    // Asks for the first page of 3 related items, so at most a handful of rows
                    // reach showTopicList per reply.
                    params.addQueryStringParameter("pageNo", "1");
                    params.addQueryStringParameter("pageRows", "3");
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    if (frompage == 1) {
                        params.addQueryStringParameter("data_type", "1");
                        params.addQueryStringParameter("sortName", "t1.browses");
                        params.addQueryStringParameter("sortOrder", "DESC");
                    }
                    params.addQueryStringParameter("data_type", "0");
                    // Filters by the category code from the launch bundle and passes the current
                    // post id as current_id.
                    params.addQueryStringParameter("categorypcode", categoryPcode);//分类
                    params.addQueryStringParameter("current_id", raidersid);
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/grow/findGrowChildStageSubjectList.do", params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
                case REQUEST_COUPON_SHARE_RESULT_HANDLE://分享
                    httpUtils = new HttpUtils();
                    httpUtils.configCurrentHttpCacheExpiry(1000);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("model", "2");
                    // Logs the share of the coupon found by couponResultHandle. The handler sends
                    // this only after a successful share while the coupon amount is non-zero.
                    params.addQueryStringParameter("couponsid", couponsid);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/coupons/addShareCouponsLogs.do",
                            params,
                            new MyHttpRequestCallBack(handler, requestId));
                    break;
            }
        } catch (Exception e) {
            // A failure while building or sending a request is only handled here. No reply message
            // arrives, so any loading dialog already shown by 101 stays up.
            ExceptionUtil.handle(e);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from other screens, so the collect, like and
        // dislike states are read again each time. A guest gets no checks.
        if (!StringUtils.isEmpty(biz.getUcode())) {
            loadData(REQUEST_CHECK_COLLECT_RESULT_HANDLE);
            loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
            loadData(REQUEST_CHECK_CAI_RESULT_HANDLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void addListeners() {
        try {
            // frompage 1 opens the answer list with frompage 4; any other value opens the longer
            // experience list with frompage 1.
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (frompage == 1) {
                        bundle.putInt("frompage", 4);
                        enterPage(AnwserListActivity.class, bundle);
                    } else {
                        bundle.putInt("frompage", 1);
                        enterPage(DetailMoreExperienceListActivity.class, bundle);
                    }

                }
            });
            // Closes the screen directly, without going through onBackPressed.
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Opens the teacher detail screen when the author is marked as a guest (isGuest "1");
            // otherwise it opens the author's user centre. Nothing happens while the author's
            // ucode is empty, which showView also shows by disabling this view.
            ivUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(topic.getUcode())) {
                        if ("1".equals(topic.getIsGuest())) { // 题主是老师
                            Bundle bundle = new Bundle();
                            bundle.putString("guestid", topic.getTeacherid());
                            enterPage(NewTeacherDetailActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ucode", topic.getUcode());
                            enterPage(HisCenterActivity.class, bundle);
                        }
                    }
                }
            });
            // Always opens the user centre, even for a guest author, unlike the avatar click.
            tvNickname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(topic.getUcode())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", topic.getUcode());
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });
            // Reporting needs a logged-in user; a guest is sent to login first.
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        showActionSheet();
                    }
                }
            });
            // Goes through the confirmation dialog; the delete request is sent only from its
            // confirm button.
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createAlertDialog();
                }
            });
            // Each of the eight slots opens the picture viewer with the whole picture list and its
            // own index, 0 to 7. showView hides slots beyond the list size, so a visible slot's
            // index lies within the list.
            ivIcon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 0);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 1);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 2);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 3);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 4);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 5);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 6);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            ivIcon8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists", (Serializable) topic.getLists());
                    initValues.putInt("position", 7);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
            // The flag and counter change before the request is sent. The numbers, the bar widths
            // and the icon are updated only when zanRedBluetResultHandle sees a successful reply.
            tvBlueZan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isBlueZan) {
                        Tools.showInfo(context, "已支持过蓝方");
                    } else {
                        isBlueZan = true;
                        blueNum++;
                        isRed = false;
                        loadData(REQUEST_ZAN_RED_BLUE_RESULT_HANDLE);
                    }
                }
            });
            // Mirror of the blue button for the red side. It sets isRed so that zhichinum1 is
            // sent.
            tvRedZan.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isRedZan) {
                        Tools.showInfo(context, "已支持过红方");
                    } else {
                        isRedZan = true;
                        redNum++;
                        isRed = true;
                        loadData(REQUEST_ZAN_RED_BLUE_RESULT_HANDLE);
                    }
                }
            });
            // Needs login. operateLimitFlag blocks further like, dislike, report or comment-like
            // taps until addAndCancelZanResultHandle clears it. The analytics event is sent before
            // the request.
            llAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        if (!operateLimitFlag) {
                            // Each saveProEntity value falls back to an empty string when the
                            // entity is null. The last argument also falls back when getClubsid
                            // returns null.
                            AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "1", "", biz.getLat(), biz.getLng(), "点赞能力秀", saveProEntity == null ? "" : saveProEntity.getObjtype() + "", saveProEntity == null ? "" : saveProEntity.getObjid(), saveProEntity == null ? "" : saveProEntity.getBhv_type() + "", saveProEntity == null ? "" : saveProEntity.getCondition_id(), saveProEntity == null ? "" : saveProEntity.getCoupons_id(), saveProEntity == null ? "" : saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());
                            operateLimitFlag = true;
                            loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
                        }

                    }
                }
            });
            llCai.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        // The dislike uses the same lock as the like, so the two cannot be in
                        // flight together.
                        if (!operateLimitFlag) {
                            operateLimitFlag = true;
                            loadData(REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE);
                        }
                    }
                }
            });
            // The analytics event is sent on every share tap, before any dialog or share sheet,
            // and even for a guest.
            llShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击量
                    AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "5", "", biz.getLat(), biz.getLng(), "分享能力秀", saveProEntity == null ? "" : saveProEntity.getObjtype() + "", saveProEntity == null ? "" : saveProEntity.getObjid(), saveProEntity == null ? "" : saveProEntity.getBhv_type() + "", saveProEntity == null ? "" : saveProEntity.getCondition_id(), saveProEntity == null ? "" : saveProEntity.getCoupons_id(), saveProEntity == null ? "" : saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());

                    // A coupon with a non-empty amount other than "0" goes through the rules
                    // dialog. Otherwise the share sheet opens directly, with a link built
                    // according to frompage.
                    if (!StringUtils.isEmpty(couamount) && !"0".equals(couamount)) {
                        createShareDialog();
                    } else {
                        if (frompage == 1) {
                            // shareImage falls back to a default path under baseUrl when the post
                            // had no pictures, and it keeps that value for later shares.
                            if (StringUtils.isEmpty(shareImage)) {
                                shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                            }
                            String shareTitle = StringUtils.toString(topic.getTitle());
                            // The link carries the post id, data_type=1, the coupon id and the
                            // viewer's ucode; the share text is a fixed prompt instead of part of
                            // the post.
                            String shareurl = RequestConstant.answerUrl + "&id=" + topic.getId()
                                    + "&data_type=1&fromapp=1&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
                            String shareText = "大家快来解答吧";
                            ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
                        } else if (frompage == 3) {
                            if (StringUtils.isEmpty(shareImage)) {
                                shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                            }
                            String shareTitle = StringUtils.toString(topic.getTitle());
                            String shareurl = RequestConstant.experienceUrl + "&id=" + topic.getId()
                                    + "&data_type=2&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
                            // The share text is the start of the post content, cut by getSubString
                            // at 40.
                            String shareText = StringUtils.getSubString(topic.getContent(), 40);
                            ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
                        } else {
                            if (StringUtils.isEmpty(shareImage)) {
                                shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                            }
                            String shareTitle = StringUtils.toString(topic.getTitle());
                            // In the direct default path the link carries only the post id. The
                            // rules-dialog path in createShareDialog also appends the category,
                            // the coupon id and the ucode.
                            String shareurl = RequestConstant.experienceUrl2 + "&id=" + topic.getId();
                            String shareText = StringUtils.getSubString(topic.getContent(), 40);
                            ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
                        }
                    }
                }
            });
            // Needs login. The author cannot rate their own post, and anyone else is sent to the
            // publish screen with request code 4097.
            llComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        if (topic.getUcode().equals(biz.getUcode())) {
                            Tools.showInfo(context, "不自恋，勿自评!");
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("raidersid", raidersid);
                            bundle.putInt("frompage", 1);//1表示 能力秀
                            bundle.putString("page", "ability");
                            enterPageForResult(PublishCommentActivity.class, bundle, 4097);
                        }
                    }
                }
            });
            // The id passed as expertid is the opinion's id, which showOpinion stored in
            // commentid.
            lvOpinion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("frompage", "0");
                    bundle.putString("expertid", opinionAdapter.getItem(position).getCommentid());
                    enterPage(ExpertDetailActivity.class, bundle);
                }
            });

            // Switching tab resets that tab's page to 1 and reloads it; the adapter changes list
            // when the reply arrives. The underline sits 18dp from the right for the new tab and
            // 80dp for the hot tab.
            tvNewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNew = true;
                    // 改变最新的字体颜色
                    tvNewComment.setTextColor(getResources().getColor(R.color.color_header_bg));
                    tvHotComment.setTextColor(getResources().getColor(R.color.color_333333));
                    // 移动底部的横杠到正确的位置
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lParams.gravity = Gravity.RIGHT;
                    lParams.rightMargin = DensityUtil.dip2px(context, 18);
                    ivLine.setLayoutParams(lParams);
                    pageNoNew = 1;
                    loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                }
            });

            tvHotComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isNew = false;
                    // 改变最热的字体颜色
                    tvHotComment.setTextColor(getResources().getColor(R.color.color_header_bg));
                    tvNewComment.setTextColor(getResources().getColor(R.color.color_333333));
                    // 移动底部的横杠到正确的位置
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lParams.gravity = Gravity.RIGHT;
                    lParams.rightMargin = DensityUtil.dip2px(context, 80);
                    ivLine.setLayoutParams(lParams);
                    pageNoHot = 1;
                    loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                }
            });
            // Opens the comment detail with request code 4098. The item comes from whichever list
            // the adapter currently holds.
            lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", newCommentAdapter.getItem(position));
                    enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
                }
            });
            newCommentAdapter.setItemClickListener(new TaskTopicCommentListAdapter.ItemClickListener() {
                @Override
                public void zanClick(int position) {
                    // mPosition and comment are recorded before the login check, so
                    // commentZanResultHandle knows which row to update. The lock stops a second
                    // comment like until the reply arrives.
                    mPosition = position;
                    comment = newCommentAdapter.getItem(position);
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        if (!operateLimitFlag) {
                            operateLimitFlag = true;
                            loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
                        }
                    }
                }

                // The four image callbacks open the viewer on the comment's own pictures at
                // indexes 3, 2, 1 and 0 respectively.
                @Override
                public void iv4Click(int position) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists",
                            (Serializable) newCommentAdapter.getItem(position).getLists());
                    initValues.putInt("position", 3);
                    enterPage(PictureManagerActivity.class, initValues);
                }

                @Override
                public void iv3Click(int position) {

                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists",
                            (Serializable) newCommentAdapter.getItem(position).getLists());
                    initValues.putInt("position", 2);
                    enterPage(PictureManagerActivity.class, initValues);
                }

                @Override
                public void iv2Click(int position) {

                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists",
                            (Serializable) newCommentAdapter.getItem(position).getLists());
                    initValues.putInt("position", 1);
                    enterPage(PictureManagerActivity.class, initValues);
                }

                @Override
                public void iv1Click(int position) {
                    Bundle initValues = new Bundle();
                    initValues.putSerializable("pictureLists",
                            (Serializable) newCommentAdapter.getItem(position).getLists());
                    initValues.putInt("position", 0);
                    enterPage(PictureManagerActivity.class, initValues);
                }

                // Same rule as the post avatar: a guest commenter (isGuest "1") opens the teacher
                // detail, others open the user centre, and an empty ucode does nothing.
                @Override
                public void ivClick(int position) {
                    if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
                        if ("1".equals(newCommentAdapter.getItem(position).getIsGuest())) { // 讨论是老师
                            Bundle bundle = new Bundle();
                            bundle.putString("guestid", newCommentAdapter.getItem(position).getTeacherid());
                            Log.i(TAG, newCommentAdapter.getItem(position).getUcode());
                            enterPage(NewTeacherDetailActivity.class, bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("ucode", newCommentAdapter.getItem(position).getUcode());
                            Log.i(TAG, newCommentAdapter.getItem(position).getUcode());
                            enterPage(HisCenterActivity.class, bundle);
                        }
                    }
                }

                @Override
                public void commentClick(int position) {
                    // The popup is shown, the target comment is recorded, and the keyboard is
                    // opened 350 ms later, once the popup is on screen. onDestroy removes this
                    // runnable if it is still pending.
                    showPopupWindow(popLeaveMessage);
                    comment = newCommentAdapter.getItem(position);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openkeybord();
                        }
                    }, 350);

                }

                // Same destination as tapping the whole row.
                @Override
                public void commentMoreClick(int position) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("comment", newCommentAdapter.getItem(position));
                    enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
                }
            });

            llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Example: the first layout gives bottom 1920, which is stored as mHeight. The
                    // keyboard opens and bottom drops to 1100, below 1920, so mHasKeyboard becomes
                    // true. When the keyboard closes, bottom is 1920 again, so the popup is closed
                    // and the flag reset.
                    Rect r = new Rect();
                    llFoot.getWindowVisibleDisplayFrame(r);
                    int b = r.bottom;
                    if (!mHasInit) {
                        mHasInit = true;
                        mHeight = r.bottom;
                    } else {
                        // mHeight only ever grows, so a taller frame seen later becomes the new
                        // baseline.
                        mHeight = mHeight < b ? b : mHeight;
                    }

                    if (mHasInit && mHeight > b) {
                        mHasKeyboard = true;
                    }

                    if (mHasInit && mHasKeyboard && mHeight == b) {
                        mHasKeyboard = false;
                        // 回调关闭的方法
                        closePopupWindow(popLeaveMessage);
                    }
                }
            });

            // Any dismissal, whether by a touch outside or by the keyboard-close path above,
            // releases operateLimitFlag, whatever set it.
            popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    operateLimitFlag = false;
                }
            });
            // The lock is taken before the text is checked and released again if the trimmed text
            // is empty. Otherwise it stays set until addCommentResultHandle or a dismissal of the
            // popup.
            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        leaveMessage = etLeaveMessage.getText().toString().trim();
                        if (StringUtils.isEmpty(leaveMessage)) {
                            operateLimitFlag = false;
                            Tools.showInfo(context, "回复不能为空");
                        } else {
                            loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
                        }

                    }
                }
            });
            // Pull down always restarts the current tab at page 1. The result handler clears the
            // list on page 1 and sends 104 to end the animation.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        if (isNew) { // 最新
                            pageNoNew = 1;
                            loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                        } else {
                            pageNoHot = 1;
                            loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // Pull up asks for another page only while the tab's isMore flag is true.
                        // Otherwise message 104 ends the refresh animation at once, because no
                        // reply will arrive to do it.
                        if (isNew) { // 最新
                            if (isMoreNew) {
                                pageNoNew++;
                                loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                handler.sendEmptyMessage(104);
                            }
                        } else {
                            if (isMoreHot) {
                                pageNoHot++;
                                loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                            } else {
                                Tools.showInfo(context, R.string.no_more);
                                handler.sendEmptyMessage(104);
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Confirmation dialog for deleting the post. Only the confirm button sends the delete request;
     * both buttons dismiss the dialog.
     */
    private void createAlertDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        // show() comes first, so the dialog's window already exists when the custom layout is
        // placed into it and its buttons are looked up.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容,背景和点击监听
        window.setContentView(R.layout.exitdialog);
        ((TextView) window.findViewById(R.id.tv_exit_title)).setText("删除");
        ((TextView) window.findViewById(R.id.tv_exit_message)).setText("确定要删除吗？");
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                loadData(REQUEST_DELETE_RESULT_HANDLE);
            }
        });
        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 初始化 评论的视图
     */
    private void initPopuwindow() {
        try {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // The popup view is inflated without a parent. The popup takes the full screen width
            // from the display metrics and wraps its own height.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.popupwindow_commen_comment, null);
            etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
            btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
            popLeaveMessage = new PopupWindow(view, metric.widthPixels,
                    LayoutParams.WRAP_CONTENT);
            // 设置可以被触摸
            popLeaveMessage.setOutsideTouchable(true);
            // 使其聚焦
            popLeaveMessage.setFocusable(true);
            // 要为popWindow设置一个背景才有效
            popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
            // 需要输入法
            popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // 软键盘弹出时调整大小
            popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows the popup at the bottom of the screen unless it is already showing. btnLeft is used
     * only to reach the activity window.
     */
    private void showPopupWindow(PopupWindow popupWindow) {
        try {
            if (null != popupWindow && !popupWindow.isShowing()) {
                popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
                popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Does nothing when the popup is null or already hidden, so the keyboard listener may call it
     * freely.
     */
    private void closePopupWindow(PopupWindow popupWindow) {
        try {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds an action sheet with one entry. Index 0 sends a guest to login and shows the report
     * sheet to a logged-in user.
     */
    private void showActionSetting() {
        if (iscollect) {
        }
        context.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("举报").setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                if (StringUtils.isEmpty(biz.getUcode())) {
                                    toLogin();
                                } else {
                                    showActionSheet();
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
     * The first three entries of R.array.club_report become the choices, so that array needs at
     * least three items. The chosen text becomes the report content.
     */
    private void showActionSheet() {
        final String report[] = context.getResources().getStringArray(R.array.club_report);
        context.setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle("取消").setOtherButtonTitles(report[0], report[1], report[2])
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        switch (index) {
                            case 0:
                                report(report[0]);
                                break;
                            case 1:
                                report(report[1]);
                                break;
                            case 2:
                                report(report[2]);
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
     * 举报
     *
     * @param content 举报内容
     */
    private void report(String content) {
        // The report goes out only when no other locked action is pending. A second report tap
        // before the reply is ignored, and reportResultHandle releases the lock.
        if (!operateLimitFlag) {
            operateLimitFlag = true;
            this.content = content;
            loadData(REQUEST_REPORT_RESULT_HANDLE);
        }
    }

    /**
     * 处理请求结果的Handler
     */
    private Handler handler = new Handler() {
        // Runs on the main thread, since the Handler is created with the activity, so result
        // methods may touch views directly. Each request-id case stores msg.obj as that request's
        // result map, logs it and calls its handle method. 101 and 102 show and hide the loading
        // dialog, 103 carries a share outcome in arg1, and 104 ends the pull-to-refresh animation.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    case REQUEST_RELATITE_TOPICLIST:
                        relativeResult = (Map<String, Object>) msg.obj;
                        if (relativeResult != null) {
                            LogUtil.i(TAG, relativeResult.toString());
                        }
                        relativeResultHandle();
                        break;
                    case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
                        experienceDetailResult = (Map<String, Object>) msg.obj;
                        if (experienceDetailResult != null) {
                            LogUtil.i(TAG, "经历" + experienceDetailResult.toString());
                        }
                        experienceDetailResultHandle();
                        break;
                    case REQUEST_HOT_COMMENT_RESULT_HANDLE:
                        hotCommentResult = (Map<String, Object>) msg.obj;
                        if (hotCommentResult != null) {
                            LogUtil.i(TAG, "最热评论" + hotCommentResult.toString());
                        }
                        hotCommentResultHandle();
                        break;
                    case REQUEST_NEW_COMMENT_RESULT_HANDLE:
                        newCommentResult = (Map<String, Object>) msg.obj;
                        if (newCommentResult != null) {
                            LogUtil.i(TAG, "最新" + newCommentResult.toString());
                        }
                        newCommentResultHandle();
                        break;
                    case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
                        addAndCancelZanResult = (Map<String, Object>) msg.obj;
                        if (addAndCancelZanResult != null) {
                            LogUtil.i(TAG, addAndCancelZanResult.toString());
                        }
                        addAndCancelZanResultHandle();
                        break;
                    case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
                        checkCollectResult = (Map<String, Object>) msg.obj;
                        if (checkCollectResult != null) {
                            LogUtil.i(TAG, checkCollectResult.toString());
                        }
                        checkCollectResultHandle();
                        break;
                    case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
                        addAndCancelCollectResult = (Map<String, Object>) msg.obj;
                        if (addAndCancelCollectResult != null) {
                            LogUtil.i(TAG, addAndCancelCollectResult.toString());
                        }
                        addAndCancelResultHandle();
                        break;
                    case REQUEST_ZAN_RED_BLUE_RESULT_HANDLE:  // 致敬
                        zanRedBlueResult = (Map<String, Object>) msg.obj;
                        if (zanRedBlueResult != null)
                            LogUtil.i(TAG, zanRedBlueResult.toString());
                        zanRedBluetResultHandle();
                        break;
                    case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
                        commentZanResult = (Map<String, Object>) msg.obj;
                        if (commentZanResult != null) {
                            LogUtil.i(TAG, commentZanResult.toString());
                        }
                        commentZanResultHandle();
                        break;
                    case REQUEST_REPORT_RESULT_HANDLE:
                        reportResult = (Map<String, Object>) msg.obj;
                        if (reportResult != null) {
                            LogUtil.i(TAG, reportResult.toString());
                        }
                        reportResultHandle();
                        break;
                    case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
                        addBrowseNumResult = (Map<String, Object>) msg.obj;
                        if (addBrowseNumResult != null) {
                            LogUtil.i(TAG, addBrowseNumResult.toString());
                        }
                        // Sent whatever the browse-count reply contains. It notifies receivers of
                        // the refresh action, the same action used after likes, dislikes, deletes
                        // and new comments.
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.experience.eidter");
                        sendBroadcast(intent);
                        break;
                    case REQUEST_ADD_COMMENT_RESULT_HANDLE:
                        addCommentResult = (Map<String, Object>) msg.obj;
                        if (addCommentResult != null) {
                            LogUtil.i(TAG, addCommentResult.toString());
                        }
                        addCommentResultHandle();
                        break;
                    case REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE:
                        addCaiResult = (Map<String, Object>) msg.obj;
                        if (addCaiResult != null) {
                            LogUtil.i(TAG, addCaiResult.toString());
                        }
                        addAndCancleCaiResultHandle();
                        break;
                    case REQUEST_DELETE_RESULT_HANDLE:
                        deleteResult = (Map<String, Object>) msg.obj;
                        if (deleteResult != null) {
                            LogUtil.i(TAG, deleteResult.toString());
                        }
                        deleteResultHandle();
                        break;
                    case REQUEST_CHECK_ZAN_RESULT_HANDLE:
                        checkZanResult = (Map<String, Object>) msg.obj;
                        if (checkZanResult != null) {
                            LogUtil.i(TAG, checkZanResult.toString());
                        }
                        checkZanResultHandle();
                        break;
                    case REQUEST_CHECK_CAI_RESULT_HANDLE:
                        checkCaiResult = (Map<String, Object>) msg.obj;
                        if (checkCaiResult != null) {
                            LogUtil.i(TAG, checkCaiResult.toString());
                        }
                        checkCaiResultHandle();
                        break;
                    case REQUEST_COUPON_DATA_RESULT_HANDLE:
                        couponResult = (Map<String, Object>) msg.obj;
                        if (couponResult != null)
                            LogUtil.i(TAG, "couponResult--------" + couponResult.toString());
                        couponResultHandle();
                        break;
                    case REQUEST_COUPON_SHARE_RESULT_HANDLE:
                        couponShareResult = (Map<String, Object>) msg.obj;
                        if (couponShareResult != null)
                            LogUtil.i(TAG, "couponShareResult--------" + couponShareResult.toString());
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
                    case 103:
                        Platform platform = (Platform) msg.obj;
                        // A share result always releases the lock. arg1 is 1 for success, 2 for an
                        // error and 3 for cancel, each with its own toast.
                        operateLimitFlag = false;
                        switch (msg.arg1) {
                            case 1:
                                // Only a successful share with a non-zero coupon amount logs the
                                // coupon share; the share analytics is sent on every success.
                                if (StringUtils.isNotEmpty(couamount) && !"0".equals(couamount)) {
                                    loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);
                                }
                                Tools.showInfo(context, "分享成功");
                                AnalysisTools.shareSuccess(context, "0", raidersid, biz.getUcode(), "");


                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");

                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;

                            default:
                                break;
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
     * Reads data.Rows and keeps only the first coupon's id and amount. An empty Rows list leaves
     * both unchanged, so sharing takes the direct path.
     */
    protected void couponResultHandle() { // 分享 得到劵id
        try {
            if (couponResult == null || "".equals(couponResult)) {
                Tools.showInfo(context, "数据请求出错！");
            } else {
                if ("1".equals(couponResult.get("code"))) {
                    Map<String, Object> maps = (Map<String, Object>) couponResult.get("data");
                    List<Map<String, Object>> couponMapList = (List<Map<String, Object>>) maps
                            .get("Rows");
                    if (couponMapList.size() != 0) {
                        Map<String, Object> couponMap = couponMapList.get(0);
                        couponsid = StringUtils.toString(couponMap.get("id"));
                        couamount = StringUtils.toString(couponMap.get("amount"));
                        LogUtil.i(TAG, "分享奖学金券数据：couponsid" + couponsid + "----------couamount" + couamount);
                    }
                } else {
                    Tools.showInfo(context, "加载数据失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Each row becomes a Topic with its title, id, category code and a comma-split list of child
     * category codes, added to toplist; then the container is rebuilt. A reply whose code is not
     * "1" shows a load-failure toast, and a null reply shows the network toast.
     */
    protected void relativeResultHandle() { // 相关问答
        try {
            handler.sendEmptyMessage(102);
            if (relativeResult != null && !"".equals(relativeResult)) {
                if ("1".equals(relativeResult.get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) relativeResult
                            .get("data");
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) map
                            .get("Rows");
                    // Rows are appended; toplist is emptied only in setData, so each reply adds to
                    // what is already there.
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> entityMap = listMap.get(i);
                        Topic topic = new Topic();
                        topic.setTitle(StringUtils.toString(entityMap
                                .get("title")));
                        topic.setId(StringUtils.toString(entityMap.get("id")));
                        topic.setCategorypcode(StringUtils.toString(entityMap.get("categorypcode")));//跳转分类id
                        final List<String> categoryccode = StringUtils.splitByComma(StringUtils.toString(entityMap.get("categoryccode")));//跳转分类id
                        topic.setCategoryccode(categoryccode);
                        toplist.add(topic);
                    }
                    showTopicList();        // 相关话题
                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private List<Topic> toplist;

    /**
     * Rebuilds the related list from toplist. It removes the old views, inflates one row per topic
     * with its title cut to two lines, and adds a 2 px divider between rows but not after the
     * last. For example, 3 topics give 5 child views.
     */
    private void showTopicList() {
        ll_question_container.removeAllViews();
        if (toplist != null) {
            for (int i = 0; i < toplist.size(); i++) {
                final Topic topic = toplist.get(i);
                View view = View.inflate(context, R.layout.answer_growup_listitem, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_name.setMaxLines(2);
                tv_name.setEllipsize(TextUtils.TruncateAt.END);
                ll_question_container.addView(view);
                tv_name.setText(topic.getTitle());
                // 除最后一项外，每项下面加一条分隔线
                if (i < toplist.size() - 1) {
                    View itemView = new View(context);
                    itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, 2));
                    itemView.setBackgroundColor(getResources().getColor(R.color.color_bg));
                    ll_question_container.addView(itemView);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("raidersid", topic.getId());
                        if (frompage == 1) {
                            bundle.putInt("frompage", 1);
                        }
                        final List<String> categoryccode = topic.getCategoryccode();
                        if (categoryccode != null && categoryccode.size() != 0) {
                            // toArray fills a 3-slot array for up to three codes; two codes give
                            // an array of length 3 whose last slot is null. More than three codes
                            // get a new array of exactly that size.
                            bundle.putStringArray("categoryccode", categoryccode.toArray(new String[3]));
                        }
                        // Opens this same activity for the chosen item. frompage 1 is carried over
                        // only when the current page has it; otherwise the new screen takes the
                        // default labels.
                        enterPage(TopicDetailActivity.class, bundle);
                    }
                });
            }
        }
    }

    /**
     * 专家经验详情
     */
    private void experienceDetailResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (experienceDetailResult != null
                    && !"".equals(experienceDetailResult)) {
                if ("1".equals(experienceDetailResult
                        .get("code"))) {
                    Map<String, Object> map = (Map<String, Object>) experienceDetailResult
                            .get("data");
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) map
                            .get("Rows");
                    // Each row replaces topic and calls showView and showOpinion. With several
                    // rows the last one stays in topic, and every pass sends the follow-up
                    // requests that showView makes.
                    for (int i = 0; i < listMap.size(); i++) {
                        // 内容
                        Map<String, Object> entityMap = listMap.get(i);
                        // 专家说说
                        topic = new Topic();
                        // --------------------------------专家经验--------------------------------------
                        topic.setAudio(StringUtils.toString(entityMap.get("voice")));
                        topic.setPubtype(StringUtils.toInt(entityMap.get("pubtype")));
                        topic.setIszhichi(StringUtils.toInt(entityMap.get("iszhichi")));
                        topic.setIcon(StringUtils.toString(entityMap.get("uicon")));
                        topic.setId(StringUtils.toString(entityMap.get("id")));
                        topic.setTeacherid(StringUtils.toString(entityMap.get("gid")));
                        topic.setTitle(StringUtils.toString(entityMap.get("title")));
                        topic.setContent(StringUtils.toString(entityMap.get("content")));
                        topic.setDate(StringUtils.toString(entityMap.get("createtime")));
                        topic.setNickName(StringUtils.toString(entityMap.get("nickname")));
                        topic.setUcode(StringUtils.toString(entityMap.get("createucode")));
                        topic.setCommentNum(StringUtils.toString(entityMap.get("reviews")));
                        topic.setBrowseNum(StringUtils.toString(entityMap.get("browses")));
                        topic.setAgreeNum(StringUtils.toString(entityMap.get("zans")));
                        topic.setCaiNum(StringUtils.toString(entityMap.get("cais")));
                        topic.setCategorypcode(StringUtils.toString(entityMap.get("categorypcode")));

                        topic.setBlueNum(StringUtils.toInt(entityMap.get("zhichinum2")));
                        topic.setRedNum(StringUtils.toInt(entityMap.get("zhichinum1")));

                        topic.setIsTop(StringUtils.toString(entityMap.get("istop")));
                        topic.setIsAnonymous(StringUtils.toString(entityMap.get("isanony")));
                        topic.setTeacherid(StringUtils.toString(entityMap.get("gid")));
                        topic.setIsGuest(StringUtils.toString(entityMap.get("isclubsds")));

                        topic.setChildAge(StringUtils.toString(entityMap.get("childage")));
                        topic.setChildSex(StringUtils.toString(entityMap.get("childsex")));

                        // 得到图片的数组
                        List<String> ivcons = StringUtils.splitByComma(StringUtils.toString(entityMap.get("icon")));
                        // Large and small image lists are matched by position. For example, icon
                        // "a,b,c" with sicon "a1" gives three pictures, and only the first one
                        // gets a small image.
                        List<String> sivcons = StringUtils.splitByComma(StringUtils.toString(entityMap.get("sicon")));
                        if (ivcons != null) {
                            List<Picture> pictureLists = new ArrayList<>();
                            for (int j = 0; j < ivcons.size(); j++) {
                                Picture picture = new Picture();
                                picture.setIcon(ivcons.get(j));
                                // 得到小图
                                if (sivcons != null && sivcons.size() > j) {
                                    picture.setSicon(sivcons.get(j));
                                }
                                pictureLists.add(picture);
                            }
                            // topic.getLists stays unset when the icon field yields null, and
                            // showView then leaves the picture slots as they are.
                            topic.setLists(pictureLists);
                        }
                        // 显示界面
                        showView(entityMap);
                        // 显示专家观点
                        showOpinion(entityMap);
                    }
                }

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 最热
     */
    private void hotCommentResultHandle() {
        // 104 is sent first, so the refresh animation stops whether or not the reply can be
        // parsed.
        try {
            handler.sendEmptyMessage(104);
            if (hotCommentResult == null || "".equals(hotCommentResult)) {
                // After a failed reply a page above 1 is stepped back, so the next pull-up asks
                // for the same page again. Example: page 3 fails, pageNoHot goes back to 2, and
                // the next pull-up asks for 3 again.
                if (pageNoHot > 1) {
                    pageNoHot--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("1".equals(hotCommentResult.get("code"))) {
                    Map<String, Object> maps = (Map<String, Object>) hotCommentResult.get("data");
                    total = StringUtils.toInt(maps.get("Total"));
                    if (total == 0) {
                        // With Total 0 the empty view gets 50dp padding on every side and a prompt
                        // to rate.
                        listViewEmptyUtils.getEmptyView().setPadding(
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50));
                        listViewEmptyUtils.setEmptyText("赶紧去评分吧");
                    }
                    // Page 1 replaces the list and later pages append, so a pull-down or a tab
                    // switch never duplicates rows.
                    if (pageNoHot == 1 && hotComment != null) {
                        hotComment.clear();
                    }
                    List<Map<String, Object>> mapLst = (List<Map<String, Object>>) maps.get("Rows");
                    for (int i = 0; i < mapLst.size(); i++) {
                        Map<String, Object> mapEntity = mapLst.get(i);
                        Comment comment = new Comment();
                        comment.setName(StringUtils.toString(mapEntity.get("nickname")));
                        comment.setTeacherid(StringUtils.toString(mapEntity.get("gid")));
                        comment.setScore(StringUtils.toString(mapEntity.get("score")));
                        comment.setContent(StringUtils.toString(mapEntity.get("content")));
                        comment.setCreateTime(StringUtils.toString(mapEntity.get("createtime")));
                        comment.setIcon(StringUtils.toString(mapEntity.get("usicon")));
                        comment.setObjid(StringUtils.toString(mapEntity.get("objid")));
                        comment.setCommentid(StringUtils.toString(mapEntity.get("id")));
                        comment.setUcode(StringUtils.toString(mapEntity.get("cucode")));
                        comment.setZanNum(StringUtils.toInt(mapEntity.get("zannum")));
                        comment.setCommentNum(StringUtils.toInt(mapEntity.get("replays")));
                        comment.setIsZan(StringUtils.toString(mapEntity.get("iszaned")));
                        comment.setIsGuest(StringUtils.toString(mapEntity.get("isclubsds")));

                        comment.setChildAge(StringUtils.toString(mapEntity.get("childage")));
                        comment.setChildSex(StringUtils.toString(mapEntity.get("childsex")));

                        List<String> ivcons = StringUtils.splitByComma(StringUtils.toString(mapEntity.get("icon")));
                        List<String> sivcons = StringUtils.splitByComma(StringUtils.toString(mapEntity.get("sicon")));
                        if (ivcons != null) {
                            List<Picture> pictureLists = new ArrayList<>();
                            for (int j = 0; j < ivcons.size(); j++) {
                                Picture picture = new Picture();
                                picture.setIcon(ivcons.get(j));
                                // 得到小图
                                if (sivcons != null && sivcons.size() > j) {
                                    picture.setSicon(sivcons.get(j));
                                }
                                pictureLists.add(picture);
                            }
                            comment.setLists(pictureLists);
                        }
                        List<Comment> lstCommen = new ArrayList<>();
                        // Replies come as replaylst entries, each holding its fields in a
                        // properties map. Only nickname, content and time are kept, and comments
                        // without replies get no reply list.
                        List<Map<String, Object>> lstCommenTemp = (List<Map<String, Object>>) mapEntity.get("replaylst");
                        if (lstCommenTemp != null && lstCommenTemp.size() > 0) {
                            for (int j = 0; j < lstCommenTemp.size(); j++) {
                                Map<String, Object> lstEntity = lstCommenTemp.get(j);
                                Map<String, Object> listMap = (Map<String, Object>) lstEntity.get("properties");
                                Comment mComment = new Comment();
                                mComment.setName(StringUtils.toString(listMap.get("nickname")));
                                mComment.setContent(StringUtils.toString(listMap.get("content")));
                                mComment.setCreateTime(StringUtils.toString(listMap.get("createtime")));
                                lstCommen.add(mComment);
                            }
                            comment.setCommentlists(lstCommen);
                        }

                        hotComment.add(comment);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + hotComment.size());
                    // Example: Total 45 with 20 rows a page gives sizes 20, 40 and 45, so
                    // isMoreHot is true, true, then false, and a further pull-up only shows the
                    // no-more toast.
                    isMoreHot = hotComment.size() < total;
                    // The one adapter is pointed at the hot list; a reply for the other tab points
                    // it at the new list instead.
                    newCommentAdapter.updateData(hotComment);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 最新
     */
    private void newCommentResultHandle() {
        // Same parsing, failure step-back and empty-view rules as hotCommentResultHandle, applied
        // to newComment, pageNoNew and isMoreNew.
        try {
            handler.sendEmptyMessage(104);
            if (newCommentResult == null || "".equals(newCommentResult)) {
                if (pageNoNew > 1) {
                    pageNoNew--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("1".equals(newCommentResult.get("code"))) {
                    Map<String, Object> maps = (Map<String, Object>) newCommentResult.get("data");
                    total = StringUtils.toInt(maps.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.getEmptyView().setPadding(
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50),
                                DensityUtil.dip2px(context, 50));
                        listViewEmptyUtils.setEmptyText("赶紧去评分吧");
                    }
                    if (pageNoNew == 1 && newComment != null) {
                        newComment.clear();
                    }
                    List<Map<String, Object>> mapLst = (List<Map<String, Object>>) maps.get("Rows");
                    for (int i = 0; i < mapLst.size(); i++) {
                        Map<String, Object> mapEntity = mapLst.get(i);
                        Comment comment = new Comment();
                        comment.setName(StringUtils.toString(mapEntity.get("nickname")));
                        comment.setTeacherid(StringUtils.toString(mapEntity.get("gid")));
                        comment.setScore(StringUtils.toString(mapEntity.get("score")));
                        comment.setContent(StringUtils.toString(mapEntity.get("content")));
                        comment.setCreateTime(StringUtils.toString(mapEntity.get("createtime")));
                        comment.setIcon(StringUtils.toString(mapEntity.get("usicon")));
                        comment.setObjid(StringUtils.toString(mapEntity.get("objid")));
                        comment.setCommentid(StringUtils.toString(mapEntity.get("id")));
                        comment.setUcode(StringUtils.toString(mapEntity.get("cucode")));
                        comment.setZanNum(StringUtils.toInt(mapEntity.get("zannum")));
                        comment.setCommentNum(StringUtils.toInt(mapEntity.get("replays")));
                        comment.setIsZan(StringUtils.toString(mapEntity.get("iszaned")));
                        comment.setIsGuest(StringUtils.toString(mapEntity.get("isclubsds")));

                        comment.setChildAge(StringUtils.toString(mapEntity.get("childage")));
                        comment.setChildSex(StringUtils.toString(mapEntity.get("childsex")));

                        List<String> ivcons = StringUtils.splitByComma(StringUtils.toString(mapEntity.get("icon")));
                        List<String> sivcons = StringUtils.splitByComma(StringUtils.toString(mapEntity.get("sicon")));
                        if (ivcons != null) {
                            List<Picture> pictureLists = new ArrayList<>();
                            for (int j = 0; j < ivcons.size(); j++) {
                                Picture picture = new Picture();
                                picture.setIcon(ivcons.get(j));
                                // 得到小图
                                if (sivcons != null && sivcons.size() > j) {
                                    picture.setSicon(sivcons.get(j));
                                }
                                pictureLists.add(picture);
                            }
                            comment.setLists(pictureLists);
                        }
                        List<Comment> lstCommen = new ArrayList<>();
                        List<Map<String, Object>> lstCommenTemp = (List<Map<String, Object>>) mapEntity.get("replaylst");
                        if (lstCommenTemp != null && lstCommenTemp.size() > 0) {
                            for (int j = 0; j < lstCommenTemp.size(); j++) {
                                Map<String, Object> lstEntity = lstCommenTemp.get(j);
                                Map<String, Object> listMap = (Map<String, Object>) lstEntity.get("properties");
                                Comment mComment = new Comment();
                                mComment.setName(StringUtils.toString(listMap.get("nickname")));
                                mComment.setContent(StringUtils.toString(listMap.get("content")));
                                mComment.setCreateTime(StringUtils.toString(listMap.get("createtime")));
                                lstCommen.add(mComment);
                            }
                            comment.setCommentlists(lstCommen);
                        }
                        newComment.add(comment);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + newComment.size());
                    // Uses the total field shared with the hot tab, refreshed from this reply just
                    // above.
                    isMoreNew = newComment.size() < total;
                    newCommentAdapter.updateData(newComment);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 是否收藏
     */
    private void checkCollectResultHandle() {
        // Releases the lock, then takes iscollect from the iscollectioned field of the last row;
        // "1" means collected. iscollect later sets opttype for the collect request.
        try {
            operateLimitFlag = false;
            if (checkCollectResult != null && !"".equals(checkCollectResult)) {
                if ("1".equals(checkCollectResult.get("code"))) {
                    Map<String, Object> entityMap = (Map<String, Object>) checkCollectResult.get("data");
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) entityMap.get("Rows");
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> map = listMap.get(i);
                        String isCollect = StringUtils.toString(map.get("iscollectioned"));
                        iscollect = "1".equals(isCollect);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 增加和取消收藏
     */
    private void addAndCancelResultHandle() {
        // The flag flips as soon as code is "1", and data only chooses which message is shown.
        // Example: iscollect false sends opttype "0"; a reply with data "true" turns iscollect
        // true and shows the collected message.
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addAndCancelCollectResult != null
                    && !"".equals(addAndCancelCollectResult)) {
                if ("1".equals(addAndCancelCollectResult
                        .get("code"))) {
                    String data = StringUtils
                            .toString(addAndCancelCollectResult.get("data"));
                    iscollect = !iscollect;
                    if ("true".equals(data)) {
                        if (iscollect) {
                            Tools.showInfo(context, "收藏成功");
                        } else {
                            Tools.showInfo(context, "取消收藏成功");
                        }
                    } else {
                        if (iscollect) {
                            Tools.showInfo(context, "收藏失败");
                        } else {
                            Tools.showInfo(context, "取消收藏失败");
                        }
                    }
                } else {
                    String errorId = String
                            .valueOf(addAndCancelCollectResult.get("data"));
                    // Codes 108 and 109 in data also flip iscollect, each with its own message.
                    // Any other code shows the generic failure text.
                    if ("108".equals(errorId)) { // 已取消
                        Tools.showInfo(this, "已取消收藏");
                        iscollect = !iscollect;
                    } else if ("109".equals(errorId)) { // 已经收藏过了
                        Tools.showInfo(this, "已收藏");
                        iscollect = !iscollect;
                    } else {
                        Tools.showInfo(context, R.string.operate_failed);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 查看是否支持
     */
    private void checkZanResultHandle() {
        // Releases the lock and sets isZan and the agree icon from the iszaned field of the last
        // row. A reply with no rows leaves both as they were.
        try {
            operateLimitFlag = false;
            if (checkZanResult != null && !"".equals(checkZanResult)) {
                if ("1".equals(checkZanResult.get("code"))) {
                    Map<String, Object> entityMap = (Map<String, Object>) checkZanResult
                            .get("data");
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) entityMap
                            .get("Rows");
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> map = listMap.get(i);
                        String iszaned = StringUtils.toString(map.get("iszaned"));
                        if ("1".equals(iszaned)) {
                            isZan = true;
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.icon_good_green, 0, 0, 0);
                        } else {
                            isZan = false;
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.commentlist_unzan, 0, 0, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 查看是否点踩
     */
    private void checkCaiResultHandle() {
        // Same pattern as checkZanResultHandle, for iscaied, isCai and the dislike icon.
        try {
            operateLimitFlag = false;
            if (checkCaiResult != null && !"".equals(checkCaiResult)) {
                if ("1".equals(checkCaiResult.get("code"))) {
                    Map<String, Object> entityMap = (Map<String, Object>) checkCaiResult.get("data");
                    List<Map<String, Object>> listMap = (List<Map<String, Object>>) entityMap.get("Rows");
                    for (int i = 0; i < listMap.size(); i++) {
                        Map<String, Object> map = listMap.get(i);
                        String iscaied = StringUtils.toString(map.get("iscaied"));
                        if ("1".equals(iscaied)) {
                            isCai = true;
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.commentlist_cai_select, 0, 0, 0);
                        } else {
                            isCai = false;
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.commentlist_cai_unselect, 0, 0, 0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 增加和取消支持
     */
    private void addAndCancelZanResultHandle() {
        // isZan flips as soon as code is "1"; data "true" then moves the count. Example: agreeNum
        // "3" and isZan false send opttype "0", then isZan becomes true, agreeNum becomes "4" and
        // the icon turns green.
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addAndCancelZanResult != null
                    && !"".equals(addAndCancelZanResult)) {
                if ("1".equals(addAndCancelZanResult.get("code"))) {
                    String data = StringUtils.toString(addAndCancelZanResult.get("data"));
                    isZan = !isZan;
                    if ("true".equals(data)) { // 操作成功
                        if (isZan) {
                            topic.setAgreeNum(StringUtils.toString(StringUtils.toInt(topic.getAgreeNum()) + 1));
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
                            tvAgree.setText(StringUtils.digitalFormat(topic.getAgreeNum()));
                        } else {
                            topic.setAgreeNum(StringUtils.toString(StringUtils.toInt(topic.getAgreeNum()) - 1));
                            // A count that falls back to "0" shows the placeholder label instead
                            // of a number, matching showView.
                            if (topic.getAgreeNum().equals("0")) {
                                tvAgree.setText("顶");
                            } else {
                                tvAgree.setText(StringUtils.digitalFormat(topic.getAgreeNum()));
                            }
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
                        }
                        // After a successful change, receivers of the refresh action are notified.
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.experience.eidter");
                        sendBroadcast(intent);
                    } else {
                        // When data is not "true", the flipped flag stays and only the icon is
                        // redrawn from it; the count text is not changed.
                        if (isZan) { //点赞失败显示点赞成功的状态
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
                        } else {
                            tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_zan, 0, 0, 0);
                        }
                    }
                } else {
                    // Code 108 flips isZan and draws the green icon, code 109 flips it and draws
                    // the plain icon, and any other code only shows a failure toast.
                    String errorId = String.valueOf(addAndCancelZanResult.get("data"));
                    if ("108".equals(errorId)) {
                        isZan = !isZan;
                        tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
                    } else if ("109".equals(errorId)) {
                        isZan = !isZan;
                        tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
                    } else {
                        Tools.showInfo(context, R.string.operate_failed);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 增加和取消点踩
     */
    private void addAndCancleCaiResultHandle() {
        // isCai flips when code is "1". Example: caiNum "2" and isCai true send opttype "1", then
        // isCai becomes false, caiNum becomes "1" and the unselected icon is drawn.
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addCaiResult != null && !"".equals(addCaiResult)) {
                if ("1".equals(addCaiResult.get("code"))) {
                    String data = StringUtils.toString(addCaiResult.get("data"));
                    isCai = !isCai;
                    if ("true".equals(data)) { // 操作成功
                        if (isCai) {
                            topic.setCaiNum(StringUtils.toString(StringUtils.toInt(topic.getCaiNum()) + 1));
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_select, 0, 0, 0);
                        } else {
                            topic.setCaiNum(StringUtils.toString(StringUtils.toInt(topic.getCaiNum()) - 1));
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_unselect, 0, 0, 0);
                        }
                        // Unlike the like path, a count that reaches 0 is shown as the formatted
                        // number rather than the placeholder label.
                        tvCai.setText(StringUtils.digitalFormat(topic.getCaiNum()));
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.experience.eidter");
                        sendBroadcast(intent);
                    } else {
                        if (isCai) {
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_unselect, 0, 0, 0);
                        } else {
                            tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_select, 0, 0, 0);
                        }
                    }
                } else {
                    String errorId = String.valueOf(addCaiResult.get("data"));
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 删除
     */
    private void deleteResultHandle() {
        // Runs without touching the lock or the loading dialog, since the delete request set
        // neither.
        try {
            if (deleteResult != null && !"".equals(deleteResult)) {
                if ("1".equals(deleteResult.get("code"))) {
                    String data = StringUtils.toString(deleteResult.get("data"));
                    if ("true".equals(data)) {
                        // 去更新
                        Intent intent = new Intent();
                        intent.setAction("cn.melnotec.traindd.experience.eidter");
                        sendBroadcast(intent);
                        // The broadcast goes out before finish, so the screens that receive it can
                        // refresh while this one closes.
                        finish();
                    }
                } else {
                    String errorId = String.valueOf(deleteResult.get("data"));
                    // Codes 108 and 109 end silently; any other code shows the generic failure
                    // text.
                    if (!"108".equals(errorId) && !"109".equals(errorId)) {
                        Tools.showInfo(context, R.string.operate_failed);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 头条致敬
     */
    private void zanRedBluetResultHandle() {
        // Only a reply with data "true" updates the views. The counters were already raised in the
        // click handler, so a failed reply leaves them raised but not shown.
        try {
            if (zanRedBlueResult != null && !"".equals(zanRedBlueResult)) {
                if ("1".equals(zanRedBlueResult.get("code"))) {
                    String data = StringUtils.toString(zanRedBlueResult.get("data"));
                    if ("true".equals(data)) { // 成功
                        if (isRed) {
                            tvRedZan.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.iv_topic_red_yeszan, 0, 0, 0);
                        } else {
                            // The blue icon is drawn on the right of its text and the red one on
                            // the left.
                            tvBlueZan.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.iv_topic_blue_yeszan, 0);
                        }
                        Tools.showInfo(context, "支持成功");
                        tvBlueNum.setText(String.valueOf(blueNum));
                        tvRedNum.setText(String.valueOf(redNum));
                        // Redraws both counts and the bar split with the new totals, for example 5
                        // against 6.
                        changeWeight(redNum, blueNum);
                    }
                } else {
                    Tools.showInfo(context, R.string.operate_failed);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 评论点赞
     */
    private void commentZanResultHandle() {
        // Releases the lock and hides the dialog. On data "true" the comment's like state and
        // count are toggled; for example, iszaned "0" with 5 likes becomes "1" with 6.
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (commentZanResult != null && !"".equals(commentZanResult)) {
                if ("1".equals(commentZanResult.get("code"))) {
                    String data = StringUtils.toString(commentZanResult.get("data"));
                    if ("true".equals(data)) {  // 成功
                        // Any value other than "0" counts as liked, so the else branch takes one
                        // away.
                        if ("0".equals(comment.getIsZan())) {
                            comment.setIsZan("1");
                            comment.setZanNum(comment.getZanNum() + 1);
                        } else {
                            comment.setIsZan("0");
                            comment.setZanNum(comment.getZanNum() - 1);
                        }
                        // The updated comment is written back at mPosition in the list isNew
                        // selects, and the adapter is refreshed with that list.
                        if (isNew) { // 最新
                            newComment.set(mPosition, comment);
                            newCommentAdapter.updateData(newComment);
                        } else {
                            hotComment.set(mPosition, comment);
                            newCommentAdapter.updateData(hotComment);
                        }
                    }
                } else {
                    String errorId = String.valueOf(commentZanResult.get("data"));
                    // Code 108 sets the comment to liked and 109 sets it to not liked. Neither
                    // changes its count.
                    if ("108".equals(errorId)) {
                        comment.setIsZan("1");
                        if (isNew) { // 最新
                            newComment.set(mPosition, comment);
                            newCommentAdapter.updateData(newComment);
                        } else {
                            hotComment.set(mPosition, comment);
                            newCommentAdapter.updateData(hotComment);
                        }
                    } else if ("109".equals(errorId)) {
                        comment.setIsZan("0");
                        if (isNew) { // 最新
                            newComment.set(mPosition, comment);
                            newCommentAdapter.updateData(newComment);
                        } else {
                            hotComment.set(mPosition, comment);
                            newCommentAdapter.updateData(hotComment);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 举报
     */
    private void reportResultHandle() {
        // Releases the lock taken in report(). Only a reply with code "1" and data "true" shows
        // the thank-you toast; other replies are silent, apart from the network toast when the
        // reply is null.
        try {
            operateLimitFlag = false;
            if (reportResult == null || "".equals(reportResult)) {
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                if ("1".equals(reportResult.get("code"))) {
                    String data = StringUtils.toString(reportResult.get("data"));
                    if ("true".equals(data)) {
                        Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加评论
     */
    private void addCommentResultHandle() {
        // Releases the lock, hides the dialog and, on success, closes the popup and clears the
        // editor so the next reply starts empty.
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (addCommentResult != null && !"".equals(addCommentResult)) {
                if ("1".equals(addCommentResult.get("code"))) {
                    Tools.showInfo(context, "提交成功");
                    closePopupWindow(popLeaveMessage);
                    etLeaveMessage.setText("");
                    // The current tab is reloaded from page 1, so the new reply appears in the
                    // redrawn list.
                    if (isNew) { // 最新
                        pageNoNew = 1;
                        loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                    } else {
                        pageNoHot = 1;
                        loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                    }
                } else {
                    // On failure the popup and its text stay, so the user can try again.
                    Tools.showInfo(this, R.string.operate_failed);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示专家观点
     */
    private void showOpinion(Map<String, Object> entityMap) {
        // Opinion rows come from relist, each holding its fields in a properties map. They are
        // added to topicOpinion and shown through opinionAdapter, which makes the section visible.
        List<Map<String, Object>> opinionRows = (List<Map<String, Object>>) entityMap.get("relist");
        if (opinionRows != null && opinionRows.size() > 0) {
            llOpinion.setVisibility(View.VISIBLE);
            for (int i = 0; i < opinionRows.size(); i++) {
                Map<String, Object> mapEntity = opinionRows.get(i);
                Map<String, Object> listMap = (Map<String, Object>) mapEntity.get("properties");
                Comment comment = new Comment();
                comment.setCommentid(StringUtils.toString(listMap.get("id")));
                comment.setName(StringUtils.toString(listMap.get("nickname")));
                comment.setIcon(StringUtils.toString(listMap.get("icon")));
                comment.setContent(StringUtils.toString(listMap.get("descript")));
                // The opinion's raidersid is stored in the comment's ucode field and its id in
                // commentid, which the item click sends as expertid.
                comment.setUcode(StringUtils.toString(listMap.get("raidersid")));
                topicOpinion.add(comment);
            }
            opinionAdapter.updateData(topicOpinion);
        } else {
            // With no rows the section is hidden, which overrides the visibility showView just set
            // from pubtype.
            llOpinion.setVisibility(View.GONE);
        }
    }

    /**
     * Expects audio_playing_animation to be an animation resource, since the view's drawable is
     * cast to AnimationDrawable before it is started.
     */
    protected void addAudioAnimation(ImageView ivAudio) {
        ivAudio.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) ivAudio.getDrawable();
        animationDrawable.start();
    }

    /**
     * 显示界面
     */
    @SuppressLint("NewApi")
    private void showView(Map<String, Object> entityMap) {
        // Avatar options: the default avatar while loading, for an empty URI and on failure,
        // rounded corners of 5dp, and both memory and disk caching.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
                .cacheOnDisk(true).considerExifParams(true).build();
        imageLoader.displayImage(topic.getIcon(), ivUser, options);

        /**------------- 点赞的数量  --------------------**/
        if (!StringUtils.isEmpty(topic.getAgreeNum()) && StringUtils.toInt(topic.getAgreeNum()) == 0) {
            // An agree count that parses to 0 shows the placeholder label; any other value,
            // including an empty string, goes through digitalFormat.
            tvAgree.setText("顶");
        } else {
            tvAgree.setText(StringUtils.digitalFormat(topic.getAgreeNum()));
        }

        /**--------------点踩的数量---------------------**/
        if (!StringUtils.isEmpty(topic.getCaiNum()) && StringUtils.toInt(topic.getCaiNum()) == 0) {
            // Same rule for the dislike count and its own placeholder label.
            tvCai.setText("踩");
        } else {
            tvCai.setText(StringUtils.digitalFormat(topic.getCaiNum()));
        }

        /** -------------评论数量--------------*/
        if (!StringUtils.isEmpty(topic.getCommentNum()) && StringUtils.toInt(topic.getCommentNum()) == 0) {
        }

        // The delete button appears only when a logged-in user's ucode equals the author's.
        if (!StringUtils.isEmpty(biz.getUcode())
                && !StringUtils.isEmpty(topic.getUcode())
                && biz.getUcode().equals(topic.getUcode())) {
            tvDelete.setVisibility(View.VISIBLE);
        }
        // The guest badge follows isGuest: "1" shows it and any other value hides it.
        if ("1".equals(topic.getIsGuest())) {
            ivUserGuest.setVisibility(View.VISIBLE);
        } else {
            ivUserGuest.setVisibility(View.GONE);
        }
        if (!StringUtils.isEmpty(topic.getUcode())) {
            // An anonymous post shows the real name and child label only to its own author.
            // Everyone else sees a generic nickname and the default avatar, with both views
            // disabled so they cannot open a profile.
            if (!StringUtils.isEmpty(topic.getIsAnonymous()) && "1".equals(topic.getIsAnonymous())) {
                if (!StringUtils.isEmpty(biz.getUcode()) && biz.getUcode().equals(topic.getUcode())) {
                    tvNickname.setText(topic.getNickName());
                    if (StringUtils.isEmpty(topic.getChildSex()) || StringUtils.isEmpty(topic.getChildAge())) {
                        tvChildSexAndAge.setVisibility(View.INVISIBLE);
                    } else {
                        // In this branch sex "1" and "2" get the boy and girl labels and any other
                        // value hides the label; an empty sex or age hides it as well.
                        if ("1".equals(topic.getChildSex())) {
                            tvChildSexAndAge.setText("男孩" + topic.getChildAge() + "岁");
                            tvChildSexAndAge.setTextColor(getResources().getColor(R.color.color_clubmember));
                            tvChildSexAndAge.setBackgroundResource(R.drawable.club_member_press_shape);
                        } else if ("2".equals(topic.getChildSex())) {
                            tvChildSexAndAge.setText("女孩" + topic.getChildAge() + "岁");
                            tvChildSexAndAge.setTextColor(getResources().getColor(R.color.color_clubcategory));
                            tvChildSexAndAge.setBackgroundResource(R.drawable.club_category_press_shape);
                        } else {
                            tvChildSexAndAge.setVisibility(View.INVISIBLE);
                        }
                    }
                    ivUser.setEnabled(true);
                    tvNickname.setEnabled(true);
                } else {
                    tvNickname.setText("能go网友");
                    imageLoader
                            .displayImage(
                                    ImageDownloader.Scheme.DRAWABLE.wrap(String
                                            .valueOf(R.drawable.usericon_default)),
                                    ivUser);
                    ivUser.setEnabled(false);
                    tvNickname.setEnabled(false);
                    tvChildSexAndAge.setVisibility(View.INVISIBLE);
                }
            } else {
                tvNickname.setText(topic.getNickName());
                ivUser.setEnabled(true);
                tvNickname.setEnabled(true);
                if (StringUtils.isEmpty(topic.getChildSex()) || StringUtils.isEmpty(topic.getChildAge())) {
                    tvChildSexAndAge.setVisibility(View.INVISIBLE);
                } else {
                    // In the non-anonymous branch any sex value other than "1" gets the second
                    // label, for example "0" shows the girl label.
                    if ("1".equals(topic.getChildSex())) {
                        tvChildSexAndAge.setText("男孩" + topic.getChildAge() + "岁");
                        tvChildSexAndAge.setTextColor(getResources().getColor(R.color.color_clubmember));
                        tvChildSexAndAge.setBackgroundResource(R.drawable.club_member_press_shape);
                    } else {
                        tvChildSexAndAge.setText("女孩" + topic.getChildAge() + "岁");
                        tvChildSexAndAge.setTextColor(getResources().getColor(R.color.color_clubcategory));
                        tvChildSexAndAge.setBackgroundResource(R.drawable.club_category_press_shape);
                    }
                }
            }
        } else {
            // Without an author ucode the post is shown under the generic nickname, and the avatar
            // and name are disabled.
            tvNickname.setText("能go网友");
            ivUser.setEnabled(false);
            tvNickname.setEnabled(false);
            tvChildSexAndAge.setVisibility(View.INVISIBLE);
        }

        tvStarttime.setText(StringUtils.showTime(topic.getDate()));
        // An empty title falls back to the content as the main heading; the sub-title below always
        // uses the title.
        if (StringUtils.isEmpty(topic.getTitle())) {
            tvTopicTitle.setText(topic.getContent());
        } else {
            tvTopicTitle.setText(StringUtils.toString(topic.getTitle()));            //主标题
        }
        tvTitle.setText(topic.getTitle());
        tvContent.setText(topic.getContent());
        // pubtype 1 shows the opinion block, but showOpinion runs right after and sets it again
        // from the opinion rows.
        if (1 == topic.getPubtype()) {
            llOpinion.setVisibility(View.VISIBLE);
        } else {
            llOpinion.setVisibility(View.GONE);
        }

        // When iszhichi is 1 the red/blue block shows the reply's totals, and the local counters
        // start from them for later taps.
        if (1 == topic.getIszhichi()) {
            llRedBlue.setVisibility(View.VISIBLE);
            rlRedBlueNum.setVisibility(View.VISIBLE);
            rlRedBlueZan.setVisibility(View.VISIBLE);
            tvRedNum.setText(topic.getRedNum() + "");
            redNum = StringUtils.toInt(topic.getRedNum());
            tvBlueNum.setText(topic.getBlueNum() + "");
            blueNum = StringUtils.toInt(topic.getBlueNum());
            changeWeight(redNum, blueNum);
        } else {
            llRedBlue.setVisibility(View.GONE);
            rlRedBlueNum.setVisibility(View.GONE);
            rlRedBlueZan.setVisibility(View.GONE);
        }
        // Picture options use the course placeholder in every fallback case and cache in memory
        // and on disk, without rounding.
        DisplayImageOptions courseOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

        // 点击语音
        if (!StringUtils.isEmpty(topic.getAudio())) {
            // The audio icon appears only when the post has audio. Each tap stops any running
            // animation, starts a new one and plays through a fresh player.
            iv_audio.setVisibility(View.VISIBLE);
            iv_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                        animationDrawable = null;
                        iv_audio.setImageResource(R.drawable.audio);
                    }
                    addAudioAnimation(iv_audio);
                    // An existing player is destroyed before a new one is made, so two recordings
                    // never play at once from this screen.
                    if (audioPlayer != null) {
                        audioPlayer.destroyAudioPlayer();
                        audioPlayer = new AudioPlayer();
                    } else {
                        audioPlayer = new AudioPlayer();
                    }

                    try {
                        audioPlayer.play(topic.getAudio());
                        // The completion listener is set after play starts and stops the
                        // animation, putting the still icon back.
                        audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {

                            @Override
                            public void onCompletion() {
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                    animationDrawable = null;
                                    iv_audio.setImageResource(R.drawable.audio);
                                }
                            }
                        });

                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }

                }
            });
        }

        // 显示图片
        List<Picture> ivcons = topic.getLists();
        if (ivcons != null) {
            if (ivcons.size() > 0) {
                llIcon.setVisibility(View.VISIBLE);
                // The first picture's icon becomes the share image, so a post with pictures shares
                // its own first image.
                shareImage = ivcons.get(0).getIcon();
            } else {
                llIcon.setVisibility(View.GONE);
            }
            // 八个布局item
            if (ivcons.size() >= 8) {
                // More than eight pictures still fill only the eight slots. The rest can be
                // reached in the viewer, because every slot passes the whole list.
                ivIcon1.setVisibility(View.VISIBLE);
                ivIcon2.setVisibility(View.VISIBLE);
                ivIcon3.setVisibility(View.VISIBLE);
                ivIcon4.setVisibility(View.VISIBLE);
                ivIcon5.setVisibility(View.VISIBLE);
                ivIcon6.setVisibility(View.VISIBLE);
                ivIcon7.setVisibility(View.VISIBLE);
                ivIcon8.setVisibility(View.VISIBLE);
                // 设置背景
                imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                imageLoader.displayImage(ivcons.get(3).getIcon(), ivIcon4, courseOptions);
                imageLoader.displayImage(ivcons.get(4).getIcon(), ivIcon5, courseOptions);
                imageLoader.displayImage(ivcons.get(5).getIcon(), ivIcon6, courseOptions);
                imageLoader.displayImage(ivcons.get(6).getIcon(), ivIcon7, courseOptions);
                imageLoader.displayImage(ivcons.get(7).getIcon(), ivIcon8, courseOptions);
            } else {
                // The cases for 7 down to 1 pictures show exactly that many slots in order and
                // hide the others.
                if (ivcons.size() == 7) {// 七个布局item
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.VISIBLE);
                    ivIcon4.setVisibility(View.VISIBLE);
                    ivIcon5.setVisibility(View.VISIBLE);
                    ivIcon6.setVisibility(View.VISIBLE);
                    ivIcon7.setVisibility(View.VISIBLE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                    imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                    imageLoader.displayImage(ivcons.get(3).getIcon(), ivIcon4, courseOptions);
                    imageLoader.displayImage(ivcons.get(4).getIcon(), ivIcon5, courseOptions);
                    imageLoader.displayImage(ivcons.get(5).getIcon(), ivIcon6, courseOptions);
                    imageLoader.displayImage(ivcons.get(6).getIcon(), ivIcon7, courseOptions);
                } else if (ivcons.size() == 6) {// 六个布局item
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.VISIBLE);
                    ivIcon4.setVisibility(View.VISIBLE);
                    ivIcon5.setVisibility(View.VISIBLE);
                    ivIcon6.setVisibility(View.VISIBLE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    // 设置背景
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                    imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                    imageLoader.displayImage(ivcons.get(3).getIcon(), ivIcon4, courseOptions);
                    imageLoader.displayImage(ivcons.get(4).getIcon(), ivIcon5, courseOptions);
                    imageLoader.displayImage(ivcons.get(5).getIcon(), ivIcon6, courseOptions);
                } else if (ivcons.size() == 5) {//五个布局item
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.VISIBLE);
                    ivIcon4.setVisibility(View.VISIBLE);
                    ivIcon5.setVisibility(View.VISIBLE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                    imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                    imageLoader.displayImage(ivcons.get(3).getIcon(), ivIcon4, courseOptions);
                    imageLoader.displayImage(ivcons.get(4).getIcon(), ivIcon5, courseOptions);
                } else if (ivcons.size() == 4) {// 四个布局item
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.VISIBLE);
                    ivIcon4.setVisibility(View.VISIBLE);
                    ivIcon5.setVisibility(View.GONE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                    imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                    imageLoader.displayImage(ivcons.get(3).getIcon(), ivIcon4, courseOptions);
                } else if (ivcons.size() == 3) {
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.VISIBLE);
                    ivIcon4.setVisibility(View.GONE);
                    ivIcon5.setVisibility(View.GONE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                    imageLoader.displayImage(ivcons.get(2).getIcon(), ivIcon3, courseOptions);
                } else if (ivcons.size() == 2) {
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.VISIBLE);
                    ivIcon3.setVisibility(View.GONE);
                    ivIcon4.setVisibility(View.GONE);
                    ivIcon5.setVisibility(View.GONE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                    imageLoader.displayImage(ivcons.get(1).getIcon(), ivIcon2, courseOptions);
                } else if (ivcons.size() == 1) {
                    ivIcon1.setVisibility(View.VISIBLE);
                    ivIcon2.setVisibility(View.GONE);
                    ivIcon3.setVisibility(View.GONE);
                    ivIcon4.setVisibility(View.GONE);
                    ivIcon5.setVisibility(View.GONE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                    imageLoader.displayImage(ivcons.get(0).getIcon(), ivIcon1, courseOptions);
                } else {
                    // Reached when the list is empty: every slot is hidden, and llIcon was hidden
                    // above.
                    ivIcon1.setVisibility(View.GONE);
                    ivIcon2.setVisibility(View.GONE);
                    ivIcon3.setVisibility(View.GONE);
                    ivIcon4.setVisibility(View.GONE);
                    ivIcon5.setVisibility(View.GONE);
                    ivIcon6.setVisibility(View.GONE);
                    ivIcon7.setVisibility(View.GONE);
                    ivIcon8.setVisibility(View.GONE);
                }
            }
        }
        // The related list is not requested when frompage is 3, which matches the related block
        // being hidden for that page in setData.
        if (frompage != 3) {
            loadData(REQUEST_RELATITE_TOPICLIST);
        }
        // The first hot-comment page and the browse count are requested only once the detail has
        // been shown.
        loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
        loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);
    }

    /**
     * 改变比例使用权重
     */
    private void changeWeight(int red, int blue) {
        // Both zero would give the two bars no weight at all, so they are treated as 1 each and
        // split evenly. With red 3 and blue 1, red takes three quarters of the width.
        if (red == 0 && blue == 0) {
            red = 1;
            blue = 1;
        }
        // A width of 0 with a weight lets the parent LinearLayout share the width by weight; both
        // bars are 15dp tall.
        LinearLayout.LayoutParams redlp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 15));
        redlp.weight = red;
        tvRed.setLayoutParams(redlp);
        LinearLayout.LayoutParams bluelp = new LinearLayout.LayoutParams(0, DensityUtil.dip2px(context, 15));
        bluelp.weight = blue;
        tvBlue.setLayoutParams(bluelp);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code the child screen returns. Code 4097 also broadcasts the
        // refresh action, and both 4097 and 4098 reload page 1 of the current tab.
        switch (resultCode) {
            case 4097:
                Intent intent = new Intent();
                intent.setAction("cn.melnotec.traindd.experience.eidter");
                sendBroadcast(intent);
                if (isNew) { // 最新
                    pageNoNew = 1;
                    loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                } else {
                    pageNoHot = 1;
                    loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                }
                break;
            case 4098:
                if (isNew) { // 最新
                    pageNoNew = 1;
                    loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
                } else {
                    pageNoHot = 1;
                    loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the browse analytics event with the time spent on the screen, using the same
        // saveProEntity fallbacks as the like and share events.
        AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "3", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "浏览能力秀", saveProEntity == null ? "" : saveProEntity.getObjtype() + "", saveProEntity == null ? "" : saveProEntity.getObjid(), saveProEntity == null ? "" : saveProEntity.getBhv_type() + "", saveProEntity == null ? "" : saveProEntity.getCondition_id(), saveProEntity == null ? "" : saveProEntity.getCoupons_id(), saveProEntity == null ? "" : saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending messages and the delayed keyboard runnable, so no late result handler or
        // runnable runs after destruction. The audio player is then released.
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
            audioPlayer = null;
        }
    }

    // 分享前观看规则
    private void createShareDialog() {
        // Shows the sharing rules before sharing, and is only reached when a coupon with a
        // non-zero amount was found.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
        dlgShareRegulation.show();
        Window window = dlgShareRegulation.getWindow();
        // 设置窗口里的内容,背景和点击监听
        window.setContentView(R.layout.share_dialog_with_regulation);
        TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
        // The message includes couamount, the amount read by couponResultHandle.
        tvDialogContent.setText("邀请好友注册，一起秀能力大比拼。注册成功就能和小伙伴各得" + couamount + "元奖学金哦！");
        // 点击观看规则
        LinearLayout llDialogRegulation = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
        llDialogRegulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("shareTitle", "分享规则");
                // Opens the sharing rules page in the in-app browser under the title passed in the
                // bundle.
                enterBrowserPage(bundle, "http://m.example/index.php?c=task&m=sharingRules");
            }
        });
        // 继续分享
        Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
        btnShareRegulation.setText("继续分享");
        btnShareRegulation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same links as the direct share for frompage 1 and 3. The default
                // branch here also appends categorypcode=0, the coupon id and the ucode.
                if (frompage == 1) {
                    if (StringUtils.isEmpty(shareImage)) {
                        shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                    }
                    String shareTitle = StringUtils.toString(topic.getTitle());
                    String shareurl = RequestConstant.answerUrl + "&id=" + topic.getId()
                            + "&data_type=1&fromapp=1&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
                    String shareText = "大家快来解答吧";
                    ShareUtils.showShare(false, null, getApplicationContext(), handler,
                            shareTitle, shareText, shareImage, shareurl, false);
                } else if (frompage == 3) {
                    if (StringUtils.isEmpty(shareImage)) {
                        shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                    }
                    String shareTitle = StringUtils.toString(topic.getTitle());
                    String shareurl = RequestConstant.experienceUrl + "&id=" + topic.getId()
                            + "&data_type=2&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
                    String shareText = StringUtils.getSubString(topic.getContent(), 40);
                    ShareUtils.showShare(false, null, getApplicationContext(), handler,
                            shareTitle, shareText, shareImage, shareurl, false);
                } else {
                    if (StringUtils.isEmpty(shareImage)) {
                        shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
                    }
                    String shareTitle = StringUtils.toString(topic.getTitle());
                    String shareurl = RequestConstant.experienceUrl2 + "&id=" + topic.getId()
                            + "&categorypcode=0&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
                    LogUtil.i(TAG, "shareurl----------" + shareurl);
                    String shareText = StringUtils.getSubString(topic.getContent(), 40);
                    ShareUtils.showShare(false, null, getApplicationContext(), handler,
                            shareTitle, shareText, shareImage, shareurl, false);
                }
                // The dialog is dismissed after the share sheet has been requested; the share
                // outcome arrives later through message 103.
                dlgShareRegulation.dismiss();
            }
        });
        TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
        tv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog sends no request and leaves shareImage unchanged.
                dlgShareRegulation.dismiss();
            }
        });
    }
}
