/*
 * Shows a team chat room: the team comes from the launch bundle, and its messages are fetched over
 * HTTP into a pull-to-refresh list. Every request in loadData is given a MyHttpRequestCallBack
 * built with the same flag, so each reply reaches the shared handler under that what value. The
 * handler stores the reply map in a field and calls the matching result method, which rebuilds
 * sessions and refreshes the adapter. While the screen is resumed, a timer posts UPDATE_CHAT_MSG
 * every five seconds, and the static UPDATE_CHAT_MSG_FLAG allows a new poll only after the last
 * list reply was applied. Text is sent by POST and the list is then fetched again, photos are
 * compressed and added to the list on the device, and emoticons come from a two-page grid pager.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.entiy.Session;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ExpressionAdapter;
import cn.melnotec.app.traindd2.adapter.ExpressionPagerAdapter;
import cn.melnotec.app.traindd2.adapter.SessionListViewAdapter;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.SmileUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 队伍聊天
 */
public class TeamChattingActivity extends BaseBackActivity {

    /** Tag*/
    private static final String TAG = "ClubChattingActivity";

    /** 加入社团*/
    private static final int REQUEST_JOIN_CLUB_HANDLER = 4;

    /** 加载留言数据*/
    private static final int FLAG_REQUEST_LEAVE_SESSION = 1;

    /** 发送留言*/
    private static final int FLAG_REQUEST_LEAVE_SESSION_SEND = 2;

    /** 调用拍照*/
    private static final int FLAG_REQ_CAMERA = 3;
    
    /** 相册选择*/
    private static final int FLAG_REQ_CHOOSE_IMAGE = 11;

    /** 定时更新聊天消息*/
    public static final int UPDATE_CHAT_MSG = 13;
    
    /** 是否允许定时更新的标识*/
    public static boolean UPDATE_CHAT_MSG_FLAG = false;
    /** 压缩图片*/
    private static final int FLAG_COMPRESS_IMAGE = 12;

    /** 序号*/
    private int index;

    /** 留言列表*/
    @ViewInject(R.id.lv_session)
    private PullToRefreshListView pullList;

    /** 发送内容*/
    @ViewInject(R.id.et_session_content)
    private EditText etContent;

    /** 留言*/
    @ViewInject(R.id.ll_leave_message)
    private LinearLayout llChatting;

    /** 发送消息*/
    @ViewInject(R.id.btn_send_text)
    private Button btnSendText;

    /** 发送图片*/
    @ViewInject(R.id.iv_sendImage)
    private ImageView ivSendImage;
    
    /** 参加社团*/
    @ViewInject(R.id.iv_join_club)
    private ImageView ivJoinClub;

    /** 页码*/
    private int page;

    /** 标题*/
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    /** 按钮*/
    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    /** 按钮*/
    @ViewInject(R.id.btn_right)
    private Button btnRight;

    /** 动态*/
    @ViewInject(R.id.iv_dynamic_club)
    private ImageView ivDynamic;

    /** 查看更多*/
    private boolean isMore = false;

    /** 操作限制*/
    private boolean operateLimitFlag = false;

    /** 留言内容*/
    private String sendMessage;

    /** 留言适配器*/
    private SessionListViewAdapter sessionAdapter;

    /** 留言数据*/
    private Map<String, Object> sessionResult;

    /** 发送留言结果*/
    private Map<String, Object> sendSessionResult;

    /** 加入社团*/
    private Map<String, Object> joinClubResult;

    /** 图片存放路径*/
    private String imagePath;

    /** 刷新图片*/
    @ViewInject(R.id.rotate)
    private ImageView referash;

    /** 留言消息集合*/
    private List<Session> sessions;

    /** ListView*/
    private ListView lvSession;

    /** 当前页码*/
    private int pageNo;

    /** 根布局*/
    @ViewInject(R.id.ll_root)
    private LinearLayout llRoot;

    /** 表情列表*/
    private List<String> reslist;
    
    /** 底部表情区域*/
    @ViewInject(R.id.rl_bottom_expression)
    private RelativeLayout rlExpression;
    
    /** 切换表情*/
    @ViewInject(R.id.iv_expression)
    private ImageView ivExpression;
    
    /** 第一页小圆点*/
    @ViewInject(R.id.page0_select)
    private ImageView page0;
    
    /** 第二页小圆点*/
    @ViewInject(R.id.page1_select)
    private ImageView page1;
    
    /** VeiwPager*/
    @ViewInject(R.id.vp_viewpager)
    private ViewPager viewpager;
    
    /** 控制表情弹出和隐藏*/
    private boolean flag = false;
    
    /** 相机选定的文件路劲*/
    private String cameraPath;
    
    /** 身份*/
    private String identitys;
    
    /** 刷新旋转动画*/
    private Animation anxuanzhuan;
    
    /** 圈子信息*/
    private Club info;
    
    /** 圈子ID*/
    private String clubId;
    
    /** 团队ID*/
    private String teamId;
    
    /** 团队信息*/
    private ClubTeam team;
    
    /** ActionSheet*/
    private ActionSheet sheet;
    
    /** ActionSheet的显示底部的布尔值*/
    private boolean isShow=false;
    
    /** 定时器*/
    private TimerTask task;
    
    /** 广播*/
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        // Runs on the main thread for the actions registered in onResume. A join or exit broadcast
        // updates the title, the join button and the chat input from the Club in its bundle. A
        // "finish" value of "yes" closes this screen.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action carries the "initValues" bundle that is read below.
            if ("cn.melnotec.traindd.add_and_exit.club".equals(action)) {
                // 加入和退出社团
                Bundle bundle = intent.getBundleExtra("initValues");
                if (bundle != null) {
                    if (bundle.containsKey("index")) {
                        // A sender that puts "index" must also put "clubInfo", because info is
                        // dereferenced on the next line with no null check.
                        index = bundle.getInt("index");
                        info = (Club) bundle.getSerializable("clubInfo");
                        identitys = StringUtils.toString(info.getIdentitys());
                        tvTitle.setText(info.getClubName());
                        // An identitys value of "0" means not a member: the join button shows and
                        // the input row is hidden. Any other value hides the button, shows the
                        // input and reloads the messages.
                        if("0".equals(identitys)){
                            ivJoinClub.setVisibility(View.VISIBLE);
                            llChatting.setVisibility(View.GONE);
                        }else{
                            ivJoinClub.setVisibility(View.GONE);
                            loadData(FLAG_REQUEST_LEAVE_SESSION);
                            llChatting.setVisibility(View.VISIBLE);
                        }
                    }
                    if (bundle.containsKey("finish")) {
                        String result = bundle.getString("finish");
                        if ("yes".equals(result)) {
                            finish();
                        }
                    }
                }
            }
            if("cn.melnotec.traindd.club.photo.sucess".equals(action)){
            }
        }
    };
    
    /**
     * Created when the activity is built, so the first onResume can schedule on it. onPause
     * cancels it and sets it to null, and onResume then makes a new one, because a cancelled Timer
     * accepts no more tasks.
     */
    Timer timer = new Timer();
    
    /** 开始线程获取数据*/
    @Override
    public void onResume() {
        super.onResume();
        
        // Both actions are handled by receiver above.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.add_and_exit.club");
        filter.addAction("cn.melnotec.traindd.club.photo.sucess");
        context.registerReceiver(receiver, filter);
        // Rebuilt here because onPause cancels the timer and sets it to null.
        if(timer == null){
            timer = new Timer();
        }
        if(task == null){
            // The task runs on the timer's own thread, so it only sends a message. The fetch and
            // all view work then run on the main thread in handleMessage.
            task = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = UPDATE_CHAT_MSG;
                    handler.sendMessage(message);
                }
            };
        }
        // 在1秒之后开始执行，每5秒执行一次
        timer.schedule(task, 1000, 5000);
    }
    
    /** 结束更新线程*/
    @Override
    protected void onPause() {
        super.onPause();
        // Stops polling while the screen is hidden. task is also set to null because a TimerTask
        // that has been scheduled once can't be scheduled again, so onResume must build both anew.
        timer.cancel();
        timer = null;
        task = null;
    }
    
    /** 销毁*/
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registerReceiver call in onResume.
        context.unregisterReceiver(receiver);
        if(timer != null){
            timer.cancel();
            timer = null;
        }
        // A null token removes every queued poll and reply, so handleMessage does not run against
        // views after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /** 创建*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData must run before addListeners, because the listeners use lvSession and
        // anxuanzhuan, which setData assigns. Any exception goes to ExceptionUtil instead of
        // leaving onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_club_chatting);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /** 数据设置*/
    @Override
    protected void setData() {
        try{
            // This rotation animation is started by the refresh icon's click listener. The linear
            // interpolator keeps its speed even.
            anxuanzhuan = AnimationUtils.loadAnimation(this, R.anim.refreshan);
            LinearInterpolator lin = new LinearInterpolator();
            anxuanzhuan.setInterpolator(lin);
            btnRight.setText("详情");
            btnRight.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            btnRight.setBackgroundResource(R.drawable.club_create_bg_shape);
            // The emoticon name list must exist before initViewPager, which splits it into two
            // grid pages at index 27.
            reslist  = getExpressionRes(SmileUtils.expressionIndex.length);
            initViewPager();
            Bundle initValues = getIntent().getBundleExtra(
                    "initValues");
            if (initValues != null) {
                if (initValues.containsKey("index")) {
                    index = initValues.getInt("index");
                }
                if (initValues.containsKey("page")) {
                    page = initValues.getInt("page");
                    if(page == 0){
                        btnRight.setVisibility(View.VISIBLE);
                    }else{
                        btnRight.setVisibility(View.INVISIBLE);
                    }
                }
                // After this call the details button is visible whenever a launch bundle is
                // present, whatever page was set to. page is still used in joinClubresultHandle.
                btnRight.setVisibility(View.VISIBLE);
                // team must come from the launch bundle. The following lines dereference it with
                // no null check, so a missing key throws before the list is set up.
                if (initValues.containsKey("team")) {
                    team = (ClubTeam) initValues.get("team");
                }
                if(StringUtils.isEmpty(team.getName())){
                    tvTitle.setText("队伍详情");
                }else{
                    tvTitle.setText(StringUtils.toString(team.getName()));
                }
            }
            // These two ids are the query keys for every request built in loadData.
            teamId = team.getId();
            clubId = team.getClubid();
            // lvSession is the ListView inside the pull-to-refresh wrapper. The adapter is built
            // over sessions, and the result handlers refill that same list and pass it back
            // through updateData.
            lvSession = pullList.getRefreshableView();
            sessions = new ArrayList<Session>();
            sessionAdapter = new SessionListViewAdapter(context, sessions,lvSession);
            lvSession.setAdapter(sessionAdapter);
            // Shows the refreshing state until sessionResultHandle sends 104, which calls
            // onRefreshComplete.
            pullList.setRefreshing(false);
            // With pageNo at 1, the first request asks for 20 rows. Each pull-down that loads more
            // adds 20.
            pageNo = 1;
            sessions.clear();
            loadData(FLAG_REQUEST_LEAVE_SESSION);
        }catch(Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /** 添加事件监听*/
    @Override
    protected void addListeners() {
        try{
            btnLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            referash.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the animation starts and the pull refresh is ended. No request is sent
                    // from here.
                    referash.startAnimation(anxuanzhuan);
                    handler.sendEmptyMessage(104);
                }
            });
            ivExpression.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // flag records whether the emoticon panel is open. Closing the panel resets
                    // the dots to the first page. initViewPager then rebuilds both grids with a
                    // new adapter on every toggle.
                    if(flag){
                        rlExpression.setVisibility(View.GONE);
                        page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                        page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                    }else{
                        rlExpression.setVisibility(View.VISIBLE);
                        // Opening the panel hides the soft keyboard, so the two are not shown
                        // together.
                        hiddenKeyBoard();
                    }
                    flag = !flag ? true:false;
                    initViewPager();
                }
            });
            // Touching the list closes the panel and the keyboard. Returning false leaves the
            // touch to the list, so it still scrolls and takes clicks.
            lvSession.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(rlExpression.getVisibility()==View.VISIBLE){
                        flag = false;
                        rlExpression.setVisibility(View.GONE);
                    }
                    hiddenKeyBoard();
                    return false;
                }
            });
            ivJoinClub.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // A user with no ucode is sent to login. Otherwise a join request for clubId
                    // is sent.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        loadData(REQUEST_JOIN_CLUB_HANDLER);
                    }
                }
            });
            etContent.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger up the panel closes, and the list switches to always-scroll
                    // transcript mode, so changes keep the last row in view.
                    if(event.getAction()==MotionEvent.ACTION_UP){
                        flag = false;
                        rlExpression.setVisibility(View.GONE);
                        lvSession.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    }
                    return false;
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("team", team);
                    enterPage(CreateTeamDetail.class, bundle);
                }
            });
            btnSendText.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // operateLimitFlag blocks repeat taps while a send is pending. It is cleared
                    // here on empty input, or by sendSessionResultHandle when the reply arrives.
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        sendMessage = etContent.getText().toString();
                        if (StringUtils.isEmpty(sendMessage)) {
                            operateLimitFlag = false;
                            Tools.showInfo(context, "请输入要发送的内容...");
                        } else {
                            // loadData reads the sendMessage field and builds its parameters
                            // before returning. That is why clearing the field after the call does
                            // not empty the request.
                            loadData(FLAG_REQUEST_LEAVE_SESSION_SEND);
                            etContent.getText().clear();
                            lvSession.setSelection(sessions.size()-1);
                        }
                    }
                }
            });
            ivSendImage.setOnClickListener(new View.OnClickListener() {
               
                @Override
                public void onClick(View v) {
                    // The list jumps to its end before the photo source sheet opens.
                    lvSession.setSelection(lvSession.getCount());
                    setTheme(R.style.ActionSheetStyleIOS7);
                    showActionSheet();
                }
            });
            ivDynamic.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // info is assigned only in the broadcast receiver. Before such a broadcast
                    // arrives, this bundle carries null.
                    bundle.putSerializable("clubInfo", info);
                    enterPage(DynamicListActivity.class, bundle);
                }
            });
            // 对pullToRefresh下拉刷新进行处理  
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                
                // A pull-down with isMore set raises pageNo and fetches again from page one with a
                // larger row count. For example, pageNo 2 asks for 40 rows, and the whole list is
                // replaced. Without more rows, 104 only ends the refresh animation.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_REQUEST_LEAVE_SESSION);
                        } else {
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
                
                // A pull-up does nothing.
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });
        }catch(Exception e){
            ExceptionUtil.handle(e);
        }
    }
    
    @Override
    public void onBackPressed() {
        try{
            // Back closes things in this order: the emoticon panel, then the action sheet, then
            // the screen.
            if(rlExpression.getVisibility() == View.VISIBLE){
                flag = false;
                rlExpression.setVisibility(View.GONE);
            }else if(isShow){
                sheet.dismiss();
                isShow = false;
            }else{
                finish();
            }
        }catch(Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /** Handler*/
    private Handler handler = new Handler() {

        // Every network reply and timer tick is handled here on the main thread. msg.what equals
        // the flag that was given to loadData or the timer task. Reply maps are stored in fields
        // first, because the result methods read those fields.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_LEAVE_SESSION:
                        // A null obj is still passed on, and sessionResultHandle treats it as no
                        // network.
                        sessionResult = (Map<String, Object>) msg.obj;
                        if (sessionResult != null) {
                            LogUtil.i(TAG, "sessionResult"
                                    + sessionResult.toString());
                        }
                        sessionResultHandle();
                        break;
                    case FLAG_REQUEST_LEAVE_SESSION_SEND:
                        sendSessionResult = (Map<String, Object>) msg.obj;
                        if (sendSessionResult != null) {
                            LogUtil.i(TAG, sendSessionResult.toString());
                        }
                        sendSessionResultHandle();
                        break;
                    // onActivityResult sends this message with the path of the compressed copy it
                    // saved.
                    case FLAG_COMPRESS_IMAGE:
                        imagePath = (String) msg.obj;
                        sendPicture(imagePath);// 发送图片
                        break;
                    case REQUEST_JOIN_CLUB_HANDLER:
                        joinClubResult = (Map<String, Object>) msg.obj;
                        if (joinClubResult != null) {
                            LogUtil.i(TAG, "joinClubResult"
                                    + joinClubResult.toString());
                        }
                        joinClubresultHandle();
                        break;
                    case UPDATE_CHAT_MSG:
                        // pageNo*20<=20 holds only while pageNo is at most 1, so polling stops
                        // once older pages have been pulled in. The flag is cleared before
                        // loadData, so at most one poll is pending. A reply that is null or whose
                        // code is not "1" leaves the flag false, and polling then waits until a
                        // later list load succeeds.
                        if(pageNo*20<=20&&UPDATE_CHAT_MSG_FLAG){
                            UPDATE_CHAT_MSG_FLAG = false;
                            loadData(FLAG_REQUEST_LEAVE_SESSION);
                        }
                        break;
                    // Ends the pull-to-refresh animation. This message is sent from the refresh
                    // icon, from pull-down and from sessionResultHandle.
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    // For 103, arg1 values 1, 2 and 3 show the share success, error and cancel
                    // toasts. Any other value shows nothing.
                    case 103:
                        @SuppressWarnings("unused")
                        Platform platform = (Platform) msg.obj;
                        switch (msg.arg1) {
                            case 1:
                            // 成功
                            Tools.showInfo(context, "分享成功");
                            break;
                            case 2:
                            // 失败
                            Tools.showInfo(context, "分享出错");
                            break;
                            case 3:
                            // 取消
                            Tools.showInfo(context, "分享取消");
                            break;
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    
    /**
     * @Function: TeamChattingActivity.java
     * @Description: 加载数据
     */
    @SuppressWarnings({
            "deprecation", "unused", "null"
    })
    private void loadData(int flag) {
        // Builds a new HttpUtils for each call and sends one request chosen by flag. The callback
        // carries the same flag back to handleMessage. Unknown flags send nothing.
        try {
            HttpUtils http = new HttpUtils();
            switch (flag) {
                case FLAG_REQUEST_LEAVE_SESSION:
                    // 圈子留言
                    http.configCurrentHttpCacheExpiry(2);
                    RequestParams params1 = RequestUtils.getRequestParams();
                    params1.addQueryStringParameter("clubsid",
                            clubId);// 圈子id
                    params1.addQueryStringParameter("teamid",
                            teamId);// 团队id
                    // The request always asks for page 1, with pageNo*20 rows. For example, pageNo
                    // 3 asks for the first 60 rows, and sessionResultHandle replaces the list
                    // instead of appending to it.
                    params1.addQueryStringParameter("pageNo", "1");
                    params1.addQueryStringParameter("pageRows",
                            String.valueOf(pageNo * 20));
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsTeamchatroomList.do",
                            params1, new MyHttpRequestCallBack(
                                    handler, FLAG_REQUEST_LEAVE_SESSION));
                    break;
                case FLAG_REQUEST_LEAVE_SESSION_SEND:
                    //发表评论
                    http.configCurrentHttpCacheExpiry(2);
                    RequestParams params = RequestUtils.getRequestParams();
                    // The POST body carries the user's ucode, the club and team ids, and the text
                    // saved in sendMessage by the send button.
                    params.addBodyParameter("ucode", biz.getUcode());
                    params.addBodyParameter("clubsid", clubId);// 圈子id
                    params.addBodyParameter("content", sendMessage);
                    params.addBodyParameter("teamid", teamId);// 团队id
                    http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/addClubsTeamchatroom.do",
                            params, new MyHttpRequestCallBack(
                                    handler,
                                    FLAG_REQUEST_LEAVE_SESSION_SEND));
                    break;
                case REQUEST_JOIN_CLUB_HANDLER:
                    // 使用Ucode加入圈子
                    http.configCurrentHttpCacheExpiry(1 * 1000);
                    RequestParams params3 = RequestUtils.getRequestParams();
                    params3.addQueryStringParameter("ucode", biz.getUcode());
                    // Only clubId is sent for a join; the team id is not sent.
                    params3.addQueryStringParameter("clubsid", clubId);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/addClubsMembers.do",
                            params3, new MyHttpRequestCallBack(
                                    handler,
                                    REQUEST_JOIN_CLUB_HANDLER));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * @Function: TeamChattingActivity.java
     * @Description: 加入圈子结果处理
     */
    private void joinClubresultHandle() {
        // On code "1" the user is marked as a member locally with identity "2", and the join
        // button is swapped for the input row. When page is 1, the index and updated club info are
        // also set as this activity's result. A reply whose data is "561" shows the already-joined
        // toast. Other failures show nothing.
        try {
            handler.sendEmptyMessage(102);
            if (joinClubResult == null || "".equals(joinClubResult)) {
            } else {
                // equals matches only a String "1", so a numeric code in the map counts as
                // failure.
                if ("1".equals(joinClubResult.get("code"))) {
                    // 加入成功
                    Tools.showInfo(context, "加入成功");
                    info.setIdentitys("2");
                    identitys = "2";
                    ivJoinClub.setVisibility(View.GONE);
                    llChatting.setVisibility(View.VISIBLE);
                    if(1 == page){
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", index);
                        bundle.putSerializable("clubInfo", info);
                        intent.putExtra("initValues", bundle);
                        setResult(4097, intent);
                    }
                } else {
                    String errorCode = String.valueOf(joinClubResult.get("data"));
                    if("561".equals(errorCode)){
                        Tools.showInfo(context, "已经加入能力团了");
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @Function: TeamChattingActivity.java
     * @Description: 留言数据解析
     */
    @SuppressWarnings("unchecked")
    private void sessionResultHandle() {
        // 104 is sent first, so the refresh animation stops on every outcome, failure included. On
        // code "1" the data map's "Rows" are turned into new Session objects that replace the old
        // contents of sessions, and "Total" decides whether more rows exist.
        try {
            handler.sendEmptyMessage(104);
            if (sessionResult == null || "".equals(sessionResult)) {
                Tools.showInfo(context, "没有网络");
            } else {
                if ("1".equals(sessionResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) sessionResult.get("data");
                    int total = StringUtils.toInt(data.get("Total"));
                    // The list is cleared here because each request returns every row from the
                    // first page onward, so appending would show duplicates.
                    sessions.clear();
                    List<Map<String,Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int index=0;index<list.size();index++) {
                        Map<String, Object> item = list.get(index);
                        Session session = new Session();
                        session.setTeacherid(StringUtils.toString(item.get("isclubsds")));
                        session.setSendUcode(StringUtils.toString(item.get("ucode")));
                        session.setClubImage(StringUtils.toString(item.get("sicon")));
                        session.setShareTitle(StringUtils.toString(item.get("titile")));
                        session.setShareUrl(StringUtils.toString(item.get("shareurl")));
                        session.setShareIconUrl(StringUtils.toString(item.get("iconurl")));
                        // This is the same msgType field that sendPicture sets to 3 for photos
                        // added on the device.
                        session.setMsgType(StringUtils.toInt(item.get("ismsg")));
                        // For a missing key, String.valueOf gives the text "null", while the
                        // earlier fields go through StringUtils.toString.
                        session.setSendId(String.valueOf(item.get("userid")));
                        session.setSendIcon(String.valueOf(item.get("uicon")));
                        session.setSendNickname(String.valueOf(item.get("nickname")));
                        session.setGuestId(String.valueOf(item.get("gid")));
                        session.setChildSex(String.valueOf(item.get("childsex")));
                        session.setChildAge(String.valueOf(item.get("childage")));
                        session.setContent(String.valueOf(item.get("content")));
                        session.setSendTime(String.valueOf(item.get("createtime")));
                        session.setTeamId(StringUtils.toString(item.get("teamid")));
                        session.setClubId(StringUtils.toString(item.get("clubsid")));
                        sessions.add(session);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + sessions.size());
                    // isMore is true when fewer rows were loaded than the server's total. For
                    // example, 20 loaded of 35 gives true, and the next pull-down asks for 40.
                    isMore = sessions.size() < total;
                    sessionAdapter.updateData(sessions);
                    // Normal transcript mode stops the list from jumping to the bottom on its own
                    // while older rows arrive. The position is then set explicitly below.
                    lvSession.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    // On the first page, the scroll to the last row is posted, so it runs after
                    // the list has taken the new count.
                    if (pageNo == 1) {
                        lvSession.post(new Runnable() {

                            @Override
                            public void run() {
                                lvSession.setSelection(sessionAdapter.getCount()-1);
                            }
                        });

                    } else {
                        // This keeps the reader near where they were. For example, 40 rows at
                        // pageNo 2 select row 40 - 20 - 1 = 19, and 30 rows at pageNo 2 select row
                        // 9.
                        lvSession.setSelection(sessions.size()
                                - ((pageNo - 1) * 20) - 1);
                    }
                    // Polling is re-armed only after a successful list load.
                    UPDATE_CHAT_MSG_FLAG = true;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /**
     * @Function: TeamChattingActivity.java
     * @Description: 发送评论
     */
    private void sendSessionResultHandle() {
        // operateLimitFlag is cleared first, so the send button works again whatever the reply. On
        // code "1", pageNo returns to 1 and the list is fetched again, so the new message comes
        // from the server. Failures other than null show nothing.
        try {
            operateLimitFlag = false;
            if (sendSessionResult == null || "".equals(sendSessionResult)){
                Tools.showInfo(context, R.string.network_not_work);
            } else {
                if ("1".equals(sendSessionResult.get("code"))) {
                    pageNo = 1;
                    loadData(FLAG_REQUEST_LEAVE_SESSION);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
    
    /** 获取表情的总数*/
    public  List<String> getExpressionRes(int getSum){  
        List<String> reslist = new ArrayList<String>();  
        for(int x=0;x<getSum;x++){  
            String filename = SmileUtils.expressionIndex[x];  
            reslist.add(filename);  
        }  
        return reslist;  
    } 
    
    /** 表情界面*/
    private View getGridChildView(final int index) {  
        // Page 1 shows names 0 to 26, and page 2 shows name 27 to the end. Each page ends with a
        // "delete_expression" cell. Any other index gives only the delete cell. reslist needs at
        // least 27 names, or subList throws.
        View view = View.inflate(this, R.layout.grid, null);  
        NoScrollGridView gv = (NoScrollGridView) view.findViewById(R.id.gridview);  
        List<String> list = new ArrayList<String>();  
        if(index == 1){  
            List<String> list1 = reslist.subList(0, 27);  
            list.addAll(list1);  
        }else if(index == 2){  
            list.addAll(reslist.subList(27, reslist.size()));  
        }  
        list.add("delete_expression");  
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(TeamChattingActivity.this, 1, list);
        gv.setAdapter(expressionAdapter);  
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
            @Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
            	try {
	                if(expressionAdapter.getItem(position) != "delete_expression"){  
	                    // The grid position indexes expressionImgNames directly on page 1 and with
	                    // an offset of 27 on page 2. For example, position 0 on page 2 inserts
	                    // expressionImgNames[27].
	                    if(index == 1){  
	                    	etContent.append(SmileUtils.getSmiledText(context,  
	                            SmileUtils.expressionImgNames[position]));   
	                    }else{  
	                    	etContent.append(SmileUtils.getSmiledText(context,  
	                            SmileUtils.expressionImgNames[position+27]));  
	                    }  
                    }else{ 
                    	// Delete removes a whole emoticon token before the cursor when the text
                    	// from the last "[" up to the cursor is a SmileUtils key, and otherwise
                    	// removes one character. For example, with "ok[abc]" and the cursor at 7,
                    	// i is 2: if "[abc]" is a key, characters 2 to 7 go; if not, only the "]"
                    	// goes. With the cursor at 0, nothing is removed.
                    	if(!TextUtils.isEmpty(etContent.getText())){
	                        int selectionStart = etContent.getSelectionStart();
	                        if(selectionStart > 0){
	                            String tempStr = etContent.getText().toString().substring(0, selectionStart);
	                            int i = tempStr.lastIndexOf("[");
	                            if(i != -1){
	                                CharSequence cs = tempStr.substring(i, selectionStart);
	                                if(SmileUtils.containsKey(cs.toString())){
	                                	etContent.getEditableText().delete(i, selectionStart);
	                                }
	                                else{
	                                	etContent.getEditableText().delete(selectionStart - 1, selectionStart);
	                                }   
	                            }
	                            else{
	                            	etContent.getEditableText().delete(selectionStart - 1, selectionStart);
	                            } 
                        	}
                        }
                    }
            	} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
            }  
        });  
        return view;  
    } 
    
    /** 初始化表情*/
    private void initViewPager(){
        // Builds both grid pages from scratch, sets a new adapter and attaches the page listener.
        // This runs at setup and on every emoticon toggle.
        List<View> views = new ArrayList<View>();  
        View gv1 = getGridChildView(1);  
        View gv2 = getGridChildView(2);  
        views.add(gv1);  
        views.add(gv2);  
        viewpager.setAdapter(new ExpressionPagerAdapter(views));  
        viewpager.setOnPageChangeListener(new GuidePageChangeListener()); 
    }
    
    /**页面改变监听*/
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
        @Override  
        public void onPageScrollStateChanged(int state) {   
        }  

        @Override  
        public void onPageScrolled(int position, float positionOffset,  
                int positionOffsetPixels) {  
        }  

        @Override  
        public void onPageSelected(int position) {  
            // Swipe-back is enabled only while the first emoticon page is shown.
            if(position==0){
                setSwipeBackEnable(true);
            }else{
               setSwipeBackEnable(false);
            }
            // The dot for the selected page is focused and the other dot is unfocused.
            switch (position) {  
            case 0:   
            	page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
            	page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                break;  
            case 1:  
                page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
                page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
                break;
            }  
        }  
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result reads the photo from cameraPath, which was set when the camera option
        // was chosen. The compressed copy is saved to a new path and sent as FLAG_COMPRESS_IMAGE.
        // handler.post runs the compression on the main thread. The two checks are separate, but
        // their request codes differ, so at most one matches.
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照返回
        if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String imagePath = BitmapUtils.save(BitmapUtils.compressImageFromFile(cameraPath),FileManager.getImagePath(context));
                    Message message = new Message();
                    message.obj = imagePath;
                    message.what = FLAG_COMPRESS_IMAGE;
                    handler.sendMessage(message);
                }
            });
        }if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            String sdpath = null;
            // A URI with an authority is resolved to a file path through the MediaStore DATA
            // column. A URI without one is used as a path directly.
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},null, null, null);
                if (null == cursor) {
                    Tools.showInfo(context, R.string.no_find_image);
                    return;
                }
                // A provider that has no DATA column, or an empty cursor, leaves sdpath null, and
                // the no-image toast then shows.
                if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                    sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                }
                // The cursor is closed before the empty-path check can return early.
                cursor.close();
                if (TextUtils.isEmpty(sdpath)) {
                    Tools.showInfo(context, R.string.no_find_image);
                    return;
                }
            } else {
                sdpath = uri.getPath();
            }
            final String pathString = sdpath;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String imagePath = BitmapUtils.save(BitmapUtils.compressImageFromFile(pathString),FileManager.getImagePath(context));
                    Message message = new Message();
                    message.obj = imagePath;
                    message.what = FLAG_COMPRESS_IMAGE;
                    handler.sendMessage(message);
                }
            });
        }
    }
    
    /** 发送图片*/
    @SuppressLint("SimpleDateFormat")
    private void sendPicture(String sdpath) {
        // Builds a type-3 Session for the current user, with the compressed file path as its
        // image, and adds it to the list. No network request is made here. The next successful
        // list load clears sessions, so this row stays only if the server returns it.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 获取当前系统时间，然后采用SimpleDateFormat类的format()方法来格式化时间
        String time = formatter.format(new Date(System.currentTimeMillis() + 3600));
        Session message = new Session();
        message.setClubId(clubId);
        message.setTeamId(teamId);
        message.setSendUcode(biz.getUcode());
        message.setClubImage(sdpath);
        message.setMsgType(3);
        message.setSendUcode(biz.getUcode());
        message.setSendId(biz.getUserid());
        message.setSendTime(time);
        // The user icon path gets a file URI prefix here.
        message.setSendIcon("file:///" + biz.getUsericon());
        message.setFirstLoad(true);
        message.setSendNickname(biz.getNickName());
        sessions.add(message);
        sessionAdapter.updateData(sessions);
    }
    
    /** 显示ActionSheet*/
    private void showActionSheet(){
        // Index 0 opens the gallery picker and index 1 opens the camera. The sheet is kept in a
        // field and isShow is set, so onBackPressed can dismiss the sheet. onDismiss clears isShow
        // again.
        sheet = ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("相册", "拍照")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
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
                            // The output path is chosen before the camera starts, so
                            // onActivityResult can read the photo from the same cameraPath field.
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
                    	isShow = false;
                    }
                }).show();
        // isShow is set after show returns. onDismiss resets it when the sheet closes.
        isShow =true;
    }
}
