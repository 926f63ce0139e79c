/*
 * Shows one question from a question-and-answer board, with its author header and a list of
 * answers that can be liked, sorted and played as voice clips. setData reads the question ids and
 * starts two loads. loadData sends each HTTP request with a flag code, and the handler switches on
 * that same code to choose the routine that parses the reply and fills the header or rebuilds the
 * adapter's list. Voice playback is split three ways: voiceClick starts or stops VoicePlayService,
 * the m* fields keep the views of the row that is playing, and Receiver moves those views as
 * "mymusic" broadcasts arrive.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.VoicePlayService;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * biz, context, toLogin, enterPage, enterPageForResult, setSwipeBackEnable and hiddenKeyBoard come
 * from BaseBackActivity.
 */
public class ShiShengWenDaDetailActivity extends BaseBackActivity {

    private static final String TAG = "ShiShengWenDaDetailActivity";

    /**
     * Each request constant is passed to loadData as its flag and to MyHttpRequestCallBack as its
     * code, and the handler's switch uses the same values. The handler has no case for 402, so a
     * message with that code falls to default and is dropped.
     */
    private static final int REQUEST_ACTIVE_WORK_DETAIL_HANDLE = 1;
    public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 2;
    private static final int LOADDATA_CONTENT_ACTIVITY = 853;
    private static final int FLAG_TO_COMMENT = 243;
    private static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 402;

    /**
     * onCreate calls init before setData and addListeners, and both of those dereference these
     * view fields right away.
     */
    @ViewInject(R.id.action_works_detail_ScrollView)
    private PullToRefreshScrollView action_works_detail_ScrollView;
    @ViewInject(R.id.action_works_detail_tx)
    private ImageView action_works_detail_tx;
    @ViewInject(R.id.action_works_detail_nickname)
    private TextView action_works_detail_nickname;
    @ViewInject(R.id.action_works_detail_time)
    private TextView action_works_detail_time;
    @ViewInject(R.id.action_works_detail_content)
    private TextView action_works_detail_content;

    @ViewInject(R.id.btn_left)
    Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.linear_comment)
    static LinearLayout linear_comment;

    @ViewInject(R.id.lv_topic_new_comment)
    private NoScrollListView lv_topic_new_comment;

    @ViewInject(R.id.tv_comment_new)
    private TextView tv_comment_new;
    @ViewInject(R.id.tv_comment_hot)
    private TextView tv_comment_hot;
    @ViewInject(R.id.tv_topic_dianping)
    private TextView tv_topic_dianping;
    @ViewInject(R.id.iv_topic_comment_line)
    private ImageView ivLine;

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.tv_questionTitle)
    private TextView tv_questionTitle;

    /**
     * Stays null until the first successful answer-list reply. Each later reply swaps in a new
     * ArrayList rather than editing this one.
     */
    private List<Topic> commentlist;

    private MyCommentAdapter adapter;
    // 记录第几页
    int pageNo = 1;
    // 下拉刷新是否加载更多
    private Boolean isMore = true;

    /**
     * These header fields are written only by workDetailResultHanlde and read by initheadView.
     * They hold raw server text; nickname and content are URL-decoded only when they are shown.
     */
    private String title;//问题
    private String content;//描述
    /**
     * The avatar click listener reads this, so tapping the avatar does nothing until the detail
     * reply has set it to a non-empty value.
     */
    private String aucode;//用户id
    private String questionid;//问答帖子id
    private String icon;  //头像
    private String nickname;  //昵称
    private String createtime;//时间

    //请求过来带的参数
    private String allianceid;// 问答帖子 活动work
    private String frompage; // 原页面

    private Map<String, Object> workDetailResult;
    private Map<String, Object> commentResult;
    private Map<String, Object> commentZanResult;
    private Map<String, Object> publisResult;

    private DialogLoad progressDialog;
    private DisplayImageOptions options;

    /**
     * Sent as the sorttype query value: "" for the latest tab and "1" for the hot tab. It persists
     * across later list reloads such as pull-down or a like.
     */
    private String order = "";

    private boolean operateLimitFlag = false;

    /**
     * Views inside the answer row whose clip was started last. They stay null until the first
     * voiceClick, and Receiver writes progress text and seekbar position into them.
     */
    ImageView miv_voice1;
    SeekBar mseekBar;
    TextView mtv_start, mtv_allTime;
    private boolean isplaying = false;
    /**
     * Adapter position of the row in playback, or -1 before any clip is started. A pause keeps
     * this value, so the next tap on that row takes the fresh-start branch.
     */
    private int now_position = -1;
    /**
     * Last "progressbar" value taken from a playback broadcast. It is sent back to the service as
     * "seekbar" when the current row is paused.
     */
    private int now_progress = -1;
    private Receiver receiver;

    /**
     * Runs on the main looper, so every result routine below may touch views. Every case sits in
     * one try block, so a malformed reply goes to ExceptionUtil instead of crashing the screen.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ACTIVE_WORK_DETAIL_HANDLE:
                        // MyHttpRequestCallBack is expected to deliver the parsed reply as a Map
                        // in msg.obj. A null value still reaches the result routine, which reports
                        // a network problem.
                        workDetailResult = (Map<String, Object>) msg.obj;
                        if (workDetailResult != null) {
                            LogUtil.i("ShiShengWenDaDetailActivity问答详情：", workDetailResult.toString());
                        }
                        workDetailResultHanlde();
                        break;
                    case LOADDATA_CONTENT_ACTIVITY:
                        // Ends the pull-to-refresh animation before parsing, so it stops even if
                        // the parse below throws.
                        action_works_detail_ScrollView.onRefreshComplete();
                        commentResult = (Map<String, Object>) msg.obj;
                        if (commentResult != null) {
                            LogUtil.i("ShiShengWenDaDetailActivity回答列表：", commentResult.toString());
                        }
                        canChatListResultHanlde();
                        break;

                    case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
                        commentZanResult = (Map<String, Object>) msg.obj;
                        if (commentZanResult != null) {
                            LogUtil.i(TAG, "评论点赞：" + commentZanResult.toString());
                        }
                        commentZanResultHandle();
                        break;
                    case 101:// 显示dialog
                        // 101 is posted on every detail request, and a pull-down can send a second
                        // one while the first is still open. The isShowing check keeps the same
                        // dialog from being shown twice.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// dismiss dialog
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 103:// 分享结果
                        switch (msg.arg1) {
                            case 1:// 成功
                                Tools.showInfo(context, "分享成功");
                                if (frompage != null) {
                                }
                                break;
                            case 2:// 失败
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:// 取消
                                Tools.showInfo(context, "分享取消");
                                break;
                        }
                        break;
                    case 104:// 刷新完成
                        action_works_detail_ScrollView.onRefreshComplete();
                        break;
                    case FLAG_TO_COMMENT://回复（底部）评论
                        publisResult = (Map<String, Object>) msg.obj;
                        if (publisResult != null) {
                            LogUtil.i(TAG, "添加评论：" + publisResult.toString());
                        }
                        publishResultHandle();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }

    });


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // The layout must be set before init and setData, because setData and addListeners use
            // the injected views at once.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_sheng_wen_da_detail);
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
            setSwipeBackEnable(false);
            // If the bundle or either key is missing, that id stays null, and the requests below
            // go out without a usable question id.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("allianceid")) {
                    allianceid = bundle.getString("allianceid");
                }
                if (bundle.containsKey("questionid")) {
                    questionid = bundle.getString("questionid");
                }
            }

            this.tv_title.setText("问题详情");
            // The receiver registered here is unregistered in onDestroy, so the two calls must
            // stay paired.
            receiver = this.new Receiver();
            String action = "mymusic";
            IntentFilter filter = new IntentFilter(action);
            this.registerReceiver(receiver, filter);
            this.progressDialog = new DialogLoad(context);
            this.options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.sperror2)
                    .showImageOnLoading(R.drawable.sperror2)
                    .showImageOnFail(R.drawable.sperror2).cacheInMemory(true)
                    .cacheOnDisk(true).build();
            // 创建适配器
            adapter = new MyCommentAdapter(this, commentlist);
            lv_topic_new_comment.setAdapter(adapter);

            // Both requests go out at once and their replies can arrive in either order, because
            // the header and the list are filled by separate handlers.
            loadData(REQUEST_ACTIVE_WORK_DETAIL_HANDLE, ""); // 加载初始
            loadData(LOADDATA_CONTENT_ACTIVITY, "");// 加载评论的内容
            // 滚动到顶部
            action_works_detail_ScrollView.getRefreshableView().scrollTo(0, 0);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

        btn_left.setOnClickListener(new View.OnClickListener() { // 返回
            public void onClick(View v) {
                finish();
            }
        });

        this.btn_right.setOnClickListener(new View.OnClickListener() { // 分享页面
            public void onClick(View v) {
                // The share sheet opens whether or not the user is logged in. The handler is
                // passed along so the outcome can come back as message 103. After that, an empty
                // ucode also sends the user to the login page.
                biz.setShareWhere("actiondetail");
                String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
                String share_Icon = StringUtils.getAssetsCacheFile(ShiShengWenDaDetailActivity.this.context, "img_fuli_new_year_scholar.png");
                String sharetitle = "";
                ShareUtils.showShare(false, null, ShiShengWenDaDetailActivity.this.context, ShiShengWenDaDetailActivity.this.handler, sharetitle, shareText, share_Icon, RequestConstant.actiondetialworksshareUrl + "&awid=" + allianceid, false);
                if (StringUtils.isEmpty(ShiShengWenDaDetailActivity.this.biz.getUcode())) {
                    ShiShengWenDaDetailActivity.this.toLogin();
                }
            }
        });

        /**
         * 进入个人中心 跳转
         */
        action_works_detail_tx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check comes first, so isNotEmpty is never called with null.
                if (null != aucode && StringUtils.isNotEmpty(aucode)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", aucode);
                    enterPage(HisCenterActivity.class, bundle);
                }
            }
        });

        // 下拉刷新及下拉加载更多的数据显示
        action_works_detail_ScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Resets the page counter, then reloads both the answer list and the
                        // header. Each reply ends the refresh through 104 or 102 in its own
                        // routine.
                        pageNo = 1;
                        loadData(LOADDATA_CONTENT_ACTIVITY, "");
                        loadData(REQUEST_ACTIVE_WORK_DETAIL_HANDLE, "");
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // 加载更多
                        if (isMore) {
                            // 加载新评论数据
                            loadData(LOADDATA_CONTENT_ACTIVITY, "");
                        } else {
                            handler.sendEmptyMessage(104);
                        }
                    }
                });

        // 最新评论
        tv_comment_new.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab switch: it swaps the two text colours and moves the underline ivLine by its
                // right margin, 18 dp under "latest" and 80 dp under "hot". It then sets order and
                // reloads the list in that order.
                tv_comment_hot.setTextColor(getResources().getColor(R.color.color_header_bg));
                tv_comment_new.setTextColor(getResources().getColor(R.color.color_green_bg));
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.gravity = Gravity.RIGHT;
                layoutParam.rightMargin = DensityUtil.dip2px(context, 18f);
                ivLine.setLayoutParams(layoutParam);
                order = "";
                loadData(LOADDATA_CONTENT_ACTIVITY, "");
            }
        });
        // 最热评论
        tv_comment_hot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tv_comment_new.setTextColor(getResources().getColor(R.color.color_header_bg));
                tv_comment_hot.setTextColor(getResources().getColor(R.color.color_green_bg));
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                layoutParam.gravity = Gravity.RIGHT;
                layoutParam.rightMargin = DensityUtil.dip2px(context, 80f);
                ivLine.setLayoutParams(layoutParam);
                // "1" goes out as sorttype, so the server returns answers in hot order.
                order = "1";
                loadData(LOADDATA_CONTENT_ACTIVITY, "");
            }
        });


        lv_topic_new_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        // 点评
        tv_topic_dianping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Answering requires a login. The answer page starts with request code 200, but
                // onActivityResult switches on the result code the child returns, not on this
                // request code.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("allianceid", allianceid);
                    bundle.putString("questionid", questionid);
                    enterPageForResult(ShiShengWenDaAnsterActivity.class, bundle, 200);
                }
            }
        });


        adapter.setItemClickListener(new MyCommentAdapter.ItemClickListener() {
            @Override
            public void zanClick(Topic topic, int position) {
                // Only answers not yet liked send a like request, so tapping an answer whose iszan
                // is "1" does nothing. The reply goes to commentZanResultHandle, which reloads the
                // list when it succeeds.
                if (!"1".equals(topic.getIszaned())) {
                    loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE, topic.getAnswerid());
                }
            }

            @Override
            public void ivClick(Topic topic, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("ucode", topic.getUcode());
                enterPage(HisCenterActivity.class, bundle);
            }

            @Override
            public void voiceClick(int position, ImageView iv_voice, String voice, SeekBar seekBar, TextView tv_start, TextView tv_allTime) {
                // Same row tapped while it plays: this pauses it. The service gets n=2 with the
                // last broadcast progress. isplaying becomes false but now_position is kept, so
                // the next tap on this row goes to the else branch and restarts from 0.
                if (isplaying && now_position == position) {
                    isplaying = false;
                    miv_voice1.setBackgroundResource(R.drawable.icon_voice_not_play);// 停止
                    Intent intent = new Intent(ShiShengWenDaDetailActivity.this,
                            VoicePlayService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", voice);
                    bundle.putInt("seekbar", now_progress);
                    bundle.putInt("n", 2);
                    intent.putExtras(bundle);
                    startService(intent);

                } else if (isplaying && now_position != position) {
                    isplaying = true;
                    mtv_start.setVisibility(View.GONE);
                    mtv_allTime.setVisibility(View.GONE);
                    miv_voice1.setBackgroundResource(R.drawable.icon_voice_not_play);// 停止

                    //播放新的录音
                    now_position = position;
                    miv_voice1 = iv_voice;
                    mseekBar = seekBar;
                    mtv_start = tv_start;
                    mtv_allTime = tv_allTime;
                    mtv_start.setVisibility(View.VISIBLE);
                    mtv_allTime.setVisibility(View.VISIBLE);
                    miv_voice1.setBackgroundResource(R.drawable.icon_voice_is_play);
                    Intent i = new Intent(ShiShengWenDaDetailActivity.this,
                            VoicePlayService.class);
                    stopService(i);


                    Intent intent = new Intent(ShiShengWenDaDetailActivity.this,
                            VoicePlayService.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("path", voice);
                    bundle.putInt("n", 1);
                    bundle.putInt("seekbar", 0);
                    intent.putExtras(bundle);
                    startService(intent);

                } else {
                    isplaying = true;
                    now_position = position;
                    miv_voice1 = iv_voice;
                    mseekBar = seekBar;
                    mtv_start = tv_start;
                    mtv_allTime = tv_allTime;
                    miv_voice1.setBackgroundResource(R.drawable.icon_voice_is_play);
                    mseekBar.setProgress(0);
                    mtv_start.setVisibility(View.VISIBLE);
                    mtv_allTime.setVisibility(View.VISIBLE);
                    Intent intent = new Intent(ShiShengWenDaDetailActivity.this,
                            VoicePlayService.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("path", voice);
                    bundle.putInt("seekbar", 0);
                    bundle.putInt("n", 1);
                    intent.putExtras(bundle);
                    startService(intent);

                    adapter.setPlay(position);
                }
            }
        });


    }


    /**
     * Builds a new HttpUtils for every call with a cache expiry of 1000. The flag chooses the
     * endpoint and parameters, and it also becomes the callback code, so the reply returns to the
     * matching handler case. answerid is read only by the like case.
     */
    public void loadData(int flag, String answerid) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {
            case REQUEST_ACTIVE_WORK_DETAIL_HANDLE: // 问答详情

                // Shows the loading dialog. workDetailResultHanlde posts 102 to close it, on
                // success and on failure alike.
                handler.sendEmptyMessage(101);

                params.addQueryStringParameter("questionid", questionid);

                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_DETAIL, params,
                        new MyHttpRequestCallBack(handler, flag));
                break;

            case LOADDATA_CONTENT_ACTIVITY: // 问答回复

                // ucode is added only when the user is logged in. Anonymous list requests
                // therefore carry just questionid and sorttype.
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                params.addQueryStringParameter("questionid", questionid);
                params.addQueryStringParameter("sorttype", order);

                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_ANSWER_LIST, params,
                        new MyHttpRequestCallBack(handler, flag));
                break;

            case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:// 回答点赞

                params = RequestUtils.getRequestParams();
                if (!StringUtils.isEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                // The like is a POST that names the answer through objid, together with the device
                // MAC address and fixed objtype, opttype and fromapp values.
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                params.addQueryStringParameter("fromapp", "1");
                params.addQueryStringParameter("objid", answerid);
                params.addQueryStringParameter("objtype", "45");
                params.addQueryStringParameter("opttype", "0");

                http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
                        new MyHttpRequestCallBack(handler, flag));
                // Logs the full request URL built from the same params, for debugging.
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
                break;

            case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:// 增加作品浏览量
                // Browse-count request keyed by allianceid. Its code 402 has no handler case.
                params.addQueryStringParameter("objiid", allianceid);
                params.addQueryStringParameter("opttype", "6");

                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_ADD_BROWSENUM_RESULT_HANDLE));

                break;

        }
    }


    private void workDetailResultHanlde() {
        try {
            // Closes the loading dialog before any check, so it closes whatever the reply holds.
            handler.sendEmptyMessage(102);

            if (workDetailResult != null && !"".equals(workDetailResult)) {

                // The code is compared as the String "200", so a reply that carries the code as a
                // number would not match and would show the failure message.
                if ("200".equals(workDetailResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) workDetailResult.get("data");
                    // If data is null, the header fields keep their earlier values, and
                    // initheadView still redraws the header with them.
                    if (data != null) {
                        aucode = StringUtils
                                .toString(data.get("ucode"));

                        createtime = StringUtils.toString(data
                                .get("qcreatetime"));
                        title = StringUtils.toString(data.get("title"));
                        content = StringUtils.toString(data.get("content"));
                        icon = StringUtils.toString(data.get("icon"));
                        nickname = StringUtils.toString(data.get("nickname"));
                    }
                    initheadView(); //问题
                } else {
                    Tools.showInfo(context, "获取作品详情数据失败");
                }

            } else {
                Tools.showInfo(context, "请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Fills the header from the fields set by workDetailResultHanlde. Title is set as given, while
     * nickname and content are URL-decoded first.
     */
    public void initheadView()// view赋值
    {
        tv_questionTitle.setText(title);
        action_works_detail_nickname.setText(StringUtils.urlDecode(nickname));

        // The avatar loads through Glide, is cropped to a circle and fades in over 200 ms.
        // usericon_default is shown when the load fails.
        Glide.with(context).load(StringUtils.getImgUrl(icon))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200).into(action_works_detail_tx);

        // showTime formats the raw qcreatetime string for display.
        action_works_detail_time.setText(StringUtils.showTime(createtime));

        action_works_detail_content.setText(StringUtils.urlDecode(content));
    }


    public void canChatListResultHanlde() // 请求评论内容
    {
        try {
            // Posts 104 so the pull-to-refresh spinner stops on every path through this routine.
            handler.sendEmptyMessage(104);

            if (commentResult != null && !"".equals(commentResult)) {

                // The answer list treats "200" as success, while the like and comment replies
                // below expect "1".
                if ("200".equals(commentResult.get("code"))) {

                    // Each successful reply builds a new list that replaces all current rows. A
                    // pull-up sends the same request, so its reply also replaces the list instead
                    // of adding to it.
                    commentlist = new ArrayList<>();

                    if (commentlist != null && commentlist.size() > 0) {
                        commentlist.clear();
                    }

                    // data must be a list of maps. If it is missing, list.size() throws inside the
                    // try, ExceptionUtil handles it, and the rows already shown stay on screen.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) commentResult.get("data");

                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> map = list.get(i);
                        Topic topic = new Topic();
                        topic.setContent(StringUtils.toString(map.get("content")));
                        topic.setUcode(StringUtils.toString(map.get("ucode")));
                        topic.setIcon(StringUtils.getImgUrlObj(map.get("icon")));
                        // Numeric fields go through toInt and are stored as strings. For example,
                        // zans 12 becomes "12", and iszan 1 becomes "1", the value that getView
                        // and zanClick compare against.
                        topic.setZannum(StringUtils.toInt(map.get("zans")) + "");
                        topic.setVoice(StringUtils.toString(map.get("voice")));
                        topic.setNickName(StringUtils.toString(map.get("nickname")));
                        topic.setUserid(StringUtils.toInt(map.get("userid")) + "");
                        topic.setUsertype(StringUtils.toInt(map.get("usertype")) + "");
                        topic.setCreatetime(StringUtils.toString(map.get("acreatetime")));
                        topic.setIszaned(StringUtils.toInt(map.get("iszan")) + "");
                        topic.setAnswerid(StringUtils.toInt(map.get("answerid")) + "");

                        commentlist.add(topic);
                    }
                    // Swaps the new list into the adapter and notifies it, which rebuilds every
                    // visible row.
                    adapter.updateData(commentlist);

                } else {
                    Tools.showInfo(context, "加载点评数据失败");
                }
            } else {
                Tools.showInfo(context, "请检查网络");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 点评点赞回调
     */
    private void commentZanResultHandle() {
        try {
            // Clears the operation flag and closes any open dialog before the reply is checked.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);

            if (commentZanResult != null && !"".equals(commentZanResult)) {
                // A like counts as applied only when code is "1" and data turns into the string
                // "true". Only then is the list reloaded so the new count and icon appear. Any
                // other reply is ignored without a message.
                if ("1".equals(commentZanResult.get("code"))) {

                    String data = StringUtils.toString(commentZanResult.get("data"));
                    if ("true".equals(data)) {
                        loadData(LOADDATA_CONTENT_ACTIVITY, "");// 加载评论的内容
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void publishResultHandle() {

        try {
            // Hides the keyboard and closes the dialog first, so both happen whatever the reply
            // holds.
            hiddenKeyBoard();
            handler.sendEmptyMessage(102);

            if (publisResult != null && !"".equals(publisResult)) {
                // On success the page counter is reset and the answer list reloaded. A null reply
                // shows the network-not-working message.
                if ("1".equals(publisResult.get("code"))) {
                    Tools.showInfo(this, "提交成功");
                    pageNo = 1;
                    loadData(LOADDATA_CONTENT_ACTIVITY, "");// 加载评论的内容
                } else {
                    Tools.showInfo(this, "提交失败");

                    String.valueOf(publisResult.get("data"));
                }
            } else {
                Tools.showInfo(this, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 判断回调
        super.onActivityResult(requestCode, resultCode, data);
        new Bundle();
        // Branches on the child's result code. 200 reloads the answers. 300 posts a comment built
        // from the returned "content" extra, which requires a non-null data intent.
        switch (resultCode) {
            case 200://回答成功
                loadData(LOADDATA_CONTENT_ACTIVITY, "");// 加载评论的内容
                break;
            case 300: // 回复（底部）评论
                String content = data.getExtras().getString("content");
                HttpUtils http2 = new HttpUtils();
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addBodyParameter("ucode", biz.getUcode());//用户id
                params2.addBodyParameter("fromapp", "1");
                params2.addBodyParameter("objtype", "27");
                params2.addBodyParameter("objid", allianceid);//帖子id
                // The content parameter is left out when the text is empty, so the request still
                // goes out but without a body text.
                if (!StringUtils.isEmpty(content)) {
                    params2.addBodyParameter("content", content);//内容
                }
                // The reply comes back as FLAG_TO_COMMENT and is handled by publishResultHandle.
                http2.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do",
                        params2, new MyHttpRequestCallBack(handler, FLAG_TO_COMMENT));
                LogUtil.i("ShiShengWenDaDetailActivity:http:", Tools.getRequstUrl(params2, "https://api.example/raiders/addRaidersReview.do"));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued handler messages so no queued result routine runs against the destroyed
        // views. It then stops playback and unregisters the receiver that setData registered.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(ShiShengWenDaDetailActivity.this, VoicePlayService.class);
        stopService(intent);
        unregisterReceiver(receiver);
    }

    /**
     * Adapter over Topic rows. position marks the row drawn as playing and starts at -1, meaning
     * none. Clicks are not handled here but passed on through ItemClickListener to the activity.
     */
    private static class MyCommentAdapter extends BaseAdapter {
        Context context;
        private List<Topic> list;
        ItemClickListener itemClickListener;
        int position = -1;

        public MyCommentAdapter(Context context, List<Topic> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list, as before the first reply, counts as zero rows.
            return list == null ? 0 : list.size();
        }

        /**
         * Only records the index. It takes effect the next time the rows are rebuilt, since
         * getView compares each row with it.
         */
        public void setPlay(int position) {
            this.position = position;
        }

        @Override
        public Topic getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call and ignores convertView. The views passed to
            // voiceClick therefore belong to that one inflation.
            View view = LayoutInflater.from(context).inflate(R.layout.shi_sheng_wen_da_topic_list_item, null);

            ImageView iv_usericon = (ImageView) view.findViewById(R.id.iv_usericon);
            LinearLayout ll_voice = (LinearLayout) view.findViewById(R.id.ll_voice);
            final ImageView iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
            final SeekBar skb_voice = (SeekBar) view.findViewById(R.id.skb_voice);
            final TextView tv_startTime = (TextView) view.findViewById(R.id.tv_startTime);
            final TextView tv_allTime = (TextView) view.findViewById(R.id.tv_allTime);
            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tv_daoshi = (TextView) view.findViewById(R.id.tv_daoshi);
            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_zans = (TextView) view.findViewById(R.id.tv_zans);
            final Topic topic = list.get(position);


            Glide.with(context).load(StringUtils.getImgUrl(topic.getIcon()))
                    .error(R.drawable.usericon_default)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .crossFade(200)
                    .into(iv_usericon);

            tv_content.setText(StringUtils.toString(StringUtils.urlDecode(topic.getContent())));
            tv_time.setText(StringUtils.showTime(topic.getCreatetime()));
            tv_nickname.setText(StringUtils.toString(StringUtils.urlDecode(topic.getNickName())));
            tv_zans.setText(topic.getZannum());
            // iszan "1" shows the liked icon. Any other value, including "0", shows the not-liked
            // icon.
            if ("1".equals(topic.getIszaned())) {
                tv_zans.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_yes10, 0, 0, 0);
            } else {
                tv_zans.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
            }
            // Only usertype "3" makes the tv_daoshi label visible.
            if ("3".equals(topic.getUsertype())) {
                tv_daoshi.setVisibility(View.VISIBLE);
            } else {
                tv_daoshi.setVisibility(View.GONE);
            }


            // The row matching setPlay shows its time labels and the playing icon. Every other row
            // is reset, and setProgress(-1) is clamped to 0 by SeekBar.
            if (position == this.position) {

                tv_startTime.setVisibility(View.VISIBLE);
                tv_allTime.setVisibility(View.VISIBLE);
                iv_voice.setBackgroundResource(R.drawable.icon_voice_is_play);
            } else {

                tv_startTime.setVisibility(View.GONE);
                tv_allTime.setVisibility(View.GONE);
                iv_voice.setBackgroundResource(R.drawable.icon_voice_not_play);
                skb_voice.setProgress(-1);
            }


            // The voice controls appear only when the answer has a non-empty voice path.
            if (topic.getVoice() != null && StringUtils.isNotEmpty(topic.getVoice())) {
                ll_voice.setVisibility(View.VISIBLE);
            } else {
                ll_voice.setVisibility(View.GONE);
            }

            // These listeners call itemClickListener directly, so it must be set before any row is
            // tapped. addListeners does this during onCreate.
            tv_zans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.zanClick(topic, position);
                }
            });

            iv_usericon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.ivClick(topic, position);
                }
            });

            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.voiceClick(position, iv_voice, topic.getVoice(), skb_voice, tv_startTime, tv_allTime);
                }
            });


            return view;
        }

        /**
         * Keeps a reference to the caller's list instead of a copy, then redraws.
         */
        public void updateData(List<Topic> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        /**
         * Implemented by the activity. voiceClick also gets the row's voice views so the activity
         * can update them while the clip plays.
         */
        public interface ItemClickListener {
            void zanClick(Topic topic, int position);

            void ivClick(Topic topic, int position);

            void voiceClick(int position, ImageView iv_voice1, String voice, SeekBar seekBar, TextView tv_startTime, TextView tv_allTime);

        }

    }

    /**
     * Inner class, so it can write the activity's playback fields and stop its service. It reads
     * the strTime, endTime, progressbar and is_over extras from each "mymusic" broadcast.
     */
    public class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String strTime = bundle.getString("strTime");
            String endTime = bundle.getString("endTime");
            int progress = bundle.getInt("progressbar");
            // Stored on every broadcast, so a later pause sends the most recent position.
            now_progress = progress;
            // is_over must be present. When it is "yes", the row is reset to 00:00 with progress 0
            // and the playing icon cleared, and the service is stopped. Any other value updates
            // the elapsed and total time labels and the seekbar.
            if (bundle.getString("is_over").equals("yes")) {
                isplaying = false;
                mtv_start.setText("00:00");
                mtv_allTime.setText(endTime);
                mseekBar.setProgress(0);
                miv_voice1.setBackgroundResource(R.drawable.icon_voice_not_play);// 停止
                Intent intent1 = new Intent(ShiShengWenDaDetailActivity.this,
                        VoicePlayService.class);

                stopService(intent1);
                Log.e("bf", "播放完");
            } else {
                mtv_start.setText(strTime);
                mtv_allTime.setText(endTime);
                mseekBar.setProgress(progress);
            }
        }

    }
}
