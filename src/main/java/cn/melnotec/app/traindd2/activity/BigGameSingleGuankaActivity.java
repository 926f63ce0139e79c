/*
 * Shows one level of a tournament: on creation it requests the level's details and a small
 * top-three ranking, and lets the user open a full-screen ranking popup or start the level. Every
 * request goes out through loadData or loadJoinData with a MyHttpRequestCallBack bound to a
 * message code, and the handler stores the response map in a field before calling the matching
 * parse method. Starting the level is a chain of calls: a login check, an optional join request,
 * then a task request whose result triggers a task-list request, whose result finally opens
 * TaskListActivity. The operateLimitFlag field is shared by these steps so that repeated taps on
 * the start button are ignored while a join is pending. A broadcast receiver registered in
 * onResume closes the screen when a level-complete action arrives.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.timedown.TimeDownView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fields such as context, biz and imageLoader, and helpers such as toLogin, enterPage and
 * enterPageForResult, are not declared here, so they come from BaseBackActivity.
 */
public class BigGameSingleGuankaActivity extends BaseBackActivity {

    private static final String TAG = "BigGameSingleGuankaActivity";

    /**
     * Set true when the start button is tapped and cleared again by each path that ends the
     * attempt: the login redirect, the direct task request, the join result, the share result and
     * the ranking results. While it is true, further taps on the start button do nothing.
     */
    private boolean operateLimitFlag = false;

    /**
     * Each of these codes does two jobs: it picks the request built in loadData, and it picks the
     * handler branch that parses the reply, because the callback posts its result under the same
     * code.
     */
    private static final int REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER = 1;

    private static final int REQUEST_TASK_HANDLER = 7;

    private static final int REQUEST_COMMENT_JOIN_RESULT_HANDLE = 11;

    private static final int FLAG_REQUEST_TASK = 21;

    private static final int REQUEST_TASKLIST_COMMPLET = 22;

    private static final int RESULT_BIGGAME_DETAIL_MYRANK_HANDLE = 27;

    private static final int RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE = 26;

    /**
     * The level fields below stay null until handleTaskResult fills them from the level-detail
     * reply, so showGuanKaNow and the start-button logic read them only after that reply has
     * arrived.
     */
    private String topIcon;

    private String topIconSicon;

    /**
     * First taken from the launching intent, then replaced by the value in the level-detail reply;
     * later join and task requests use whichever value was stored last.
     */
    private String tournament_id;

    private String guanka_id;

    private String amount;

    private String guanka;

    private String guankaname;

    private String tournament_name;

    private String guanka_desc;

    /**
     * Stored as the text of an int, so the start button compares it with "0" rather than with a
     * number.
     */
    private String isapply;

    private String end_time;

    /**
     * Also stored as int text; only "0" sends the user through the join check before the task
     * request.
     */
    private String status;

    /**
     * Comes from the intent at first and is overwritten by taskResultHandle for every task it
     * parses, so after a task reply it holds the id of the last task in that reply.
     */
    private String taskid;

    /**
     * Reply for the current user's own rank, which resultHandle shows in the strip under the popup
     * list.
     */
    private Map<String, Object> resultHere;

    /**
     * Reply for the full ranking, which resultHandleOne copies into dataBigGameRank for the popup
     * list.
     */
    private Map<String, Object> resultBigGameRank;

    private PopupWindow popupWindow;
    private View contentView;

    /**
     * Tasks from the FLAG_REQUEST_TASK reply; its first entry supplies the ids for the follow-up
     * task-list request and the fallback task id in showTaskList.
     */
    private List<TaskEntity> taskList;

    /**
     * Tasks from the follow-up task-list reply, searched by showTaskList for the entry whose level
     * number matches this level.
     */
    private List<TaskEntity> paperLists;

    /**
     * Rebuilt on every top-three reply; only its first three entries are ever shown.
     */
    private List<Rank> rankList;

    private Map<String, Object> taskcompletResult;

    /**
     * Root view of this screen, used as the anchor when the ranking popup is shown.
     */
    private View parentActivity;

    /**
     * A pull-to-refresh list with refreshing switched off, so it is used only for the ListView it
     * wraps.
     */
    private PullToRefreshListView listViewRankP;

    private TextView tv_big_game_rank_text;
    private TextView v_ranklist_other;
    private TextView tv_biggame_detail_pop_close;
    private LinearLayout ll_bgdpop_myrank;
    private TextView tv_bgdpop_nickname_d;
    private ImageView iv_bgdpop_icon_d;
    private TextView tv_bgdpop_score_d;
    private TextView tv_bgdpop_money_d;
    private TextView tv_bgdpop_num_d;

    @ViewInject(R.id.no_todayRank_show)
    private TextView no_todayRank_show;

    /**
     * Number of description lines that fit before the toggle for the full text is offered.
     */
    private static final int MAX_COUNT_BIG_GAME_DESC = 3;

    private Map<String, Object> joinResult;

    /**
     * The same list instance is handed to the adapter in setData and then cleared and refilled in
     * place, so the adapter and this field always refer to one list.
     */
    private List<Club> dataBigGameRank;

    private RankListInBigGameDetailAdapter rankListInBigGameDetailAdapter;

    /**
     * 教师图标的图片加载选项
     */
    private DisplayImageOptions teacher_icon_options;

    /**
     * 领取任务后的任务详情数据
     */
    private Map<String, Object> taskResult1;

    /**
     * 关卡详情数据
     */
    private Map<String, Object> taskResult;

    /**
     * 关卡当日排行榜数据
     */
    private Map<String, Object> singleManResult;

    /**
     * 内部广播接收
     */
    private InnerReceiver receiver;

    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.btn_game_share)
    private Button btn_game_share;

    /**
     * 大赛游戏详情
     */
    @ViewInject(R.id.tv_game_desc)
    private TextView tv_game_desc;

    /**
     * Holds the full description. It is hidden in setData and shown only while the description is
     * expanded.
     */
    @ViewInject(R.id.tv_game_desc_two)
    private TextView tv_game_desc_two;

    /**
     * 挑战任务（关卡 头部ImageView）
     */
    @ViewInject(R.id.iv_single_guanka)
    private ImageView iv_single_guanka;

    /**
     * 哪个大赛的第几关
     */
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

    /**
     * 关卡任务的收益；
     */
    @ViewInject(R.id.tv_single_guanka_meney_show)
    private TextView tv_single_guanka_meney_show;

    /**
     * 关卡任务收益的价格
     */
    @ViewInject(R.id.tv_single_guanka_meney)
    private TextView tv_single_guanka_meney;

    /**
     * 所属大赛;
     */
    @ViewInject(R.id.tv_name_of_game)
    private TextView tv_name_of_game;

    /**
     * 关卡名称;
     */
    @ViewInject(R.id.tv_guanka_name)
    private TextView tv_guanka_name;

    /**
     * 进入任务
     */
    @ViewInject(R.id.btn_start_go)
    private Button btn_start_go;

    /**
     * A text label used as the expand and collapse toggle; its click logic reads its own current
     * text to decide which way to switch.
     */
    @ViewInject(R.id.iv_game_desc_more)
    private TextView iv_game_desc_more;

    /**
     * Container for the three top-rank avatars; tapping it loads the full ranking popup.
     */
    @ViewInject(R.id.todayRank)
    private View todayRank;

    @ViewInject(R.id.view_singleMan_divider)
    private View view_singleMan_divider;

    @ViewInject(R.id.tv_singleManRank)
    TextView tv_singleManRank;

    /**
     * Countdown to the level's end time, fed by setLastTime.
     */
    @ViewInject(R.id.timedownview)
    TimeDownView timedownview;

    /**
     * Created as a field initializer, so it is bound to the thread that builds the activity, and
     * every parse method it calls runs on the UI thread. A null msg.obj is still stored and passed
     * on, and each parse method checks for null itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
                        singleManResult = (Map<String, Object>) msg.obj;
                        if (singleManResult != null) {
                            LogUtil.i(TAG, "singleManResult" + singleManResult.toString());
                        }
                        handleSingleManResult();
                        break;
                    case RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE:
                        resultBigGameRank = (Map<String, Object>) msg.obj;
                        if (resultBigGameRank != null) {
                            LogUtil.i(TAG, "上方个数据请求：" + resultBigGameRank.toString());
                        }
                        resultHandleOne();
                        break;
                    case RESULT_BIGGAME_DETAIL_MYRANK_HANDLE:
                        resultHere = (Map<String, Object>) msg.obj;
                        if (resultHere != null) {
                            LogUtil.i(TAG, "下方个人数据请求：" + resultHere.toString());
                        }
                        resultHandle();
                        break;
                    case REQUEST_TASK_HANDLER:
                        taskResult = (Map<String, Object>) msg.obj;
                        if (taskResult != null) {
                            LogUtil.i(TAG, "taskResult" + taskResult.toString());
                        }
                        handleTaskResult();
                        break;
                    case REQUEST_COMMENT_JOIN_RESULT_HANDLE:
                        joinResult = (Map<String, Object>) msg.obj;
                        if (joinResult != null) {
                            LogUtil.i(TAG, joinResult.toString());
                        }
                        joinResultHandle();
                        break;
                    case FLAG_REQUEST_TASK:
                        LogUtil.i("guanka", "zoulezoulezoule1");
                        taskResult1 = (Map<String, Object>) msg.obj;
                        if (taskResult1 != null) {
                            LogUtil.i(TAG, "taskResult1" + taskResult1.toString());
                        }
                        taskResultHandle();
                        break;

                    case REQUEST_TASKLIST_COMMPLET:
                        LogUtil.i("guanka", "zoulezoulezoule2");
                        taskcompletResult = (Map<String, Object>) msg.obj;
                        if (taskcompletResult != null) {
                            LogUtil.i(TAG, "taskcompletResult" + taskcompletResult.toString());
                        }
                        taskListResultHandle();
                        break;
                    // Result of a share action, where arg1 is 1 for success, 2 for an error and 3
                    // for a cancel. The flag is cleared whatever the outcome.
                    case 103:
                        Platform pft = (Platform) msg.obj;
                        operateLimitFlag = false;
                        switch (msg.arg1) {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                        }
                        break;

                }
            } catch (Exception e) {
                // Any exception thrown by a parse method is caught here, so one bad reply cannot
                // stop later messages from being handled.
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * Not injected: initPopupWindow takes it from the popup's pull-to-refresh view, so it stays
     * null until that method has run.
     */
    private ListView listViewRank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in a fixed order: the layout must exist before init and the injected views
        // are used, context must be set before setData passes it to the adapter and the image
        // options, and listeners are added last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_biggame_single_guanka);
        context = getApplicationContext();
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        // A missing "initValues" bundle, or a missing key in it, leaves the matching id null, and
        // the requests then go out without that id.
        try {
            setSwipeBackEnable(false);
            Bundle value = this.getIntent().getBundleExtra("initValues");
            if (value != null && value.containsKey("guanka_id"))
                guanka_id = value.getString("guanka_id");
            if (value != null && value.containsKey("tournament_id"))
                tournament_id = value.getString("tournament_id");
            if (value != null && value.containsKey("taskid"))
                taskid = value.getString("taskid");
            // The full description starts hidden; only the short view is visible until the toggle
            // is used.
            tv_game_desc_two.setVisibility(View.GONE);
            taskList = new ArrayList<TaskEntity>();
            paperLists = new ArrayList<TaskEntity>();
            LogUtil.i(TAG, "-------guankaid-----" + guanka_id + "-------tournament_id---------" + tournament_id + "-------taskid---------" + taskid);
            initImageLoaderOptions();
            // Both requests are sent at once and each is handled when its reply arrives, so the
            // level detail and the top-three ranking may appear in either order.
            loadData(REQUEST_TASK_HANDLER);
            loadData(REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER);
            // Must run before the adapter is set, because listViewRank is assigned inside
            // initPopupWindow; if the order were swapped, the catch block would swallow the null
            // access and the popup list would never get an adapter.
            initPopupWindow();
            dataBigGameRank = new ArrayList<Club>();
            rankListInBigGameDetailAdapter = new RankListInBigGameDetailAdapter(context, dataBigGameRank);
            listViewRank.setAdapter(rankListInBigGameDetailAdapter);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化UIl加载图片的选项
     */
    private void initImageLoaderOptions() {
        // Avatars are cached on disk but not in memory, decoded as RGB_565 to use two bytes per
        // pixel, and drawn with corners rounded by 48dp converted to pixels. An empty URL shows
        // the default user icon.
        teacher_icon_options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 48))).build();
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closing only this screen; onDestroy then removes pending handler messages
                    // and unregisters the receiver.
                    finish();
                }
            });

            btn_game_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Without a logged-in ucode the user is sent to log in. Otherwise two requests go out,
            // the full list and the user's own rank, and their replies fill the popup separately.
            todayRank.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        loadData(RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE);
                        if (StringUtils.isNotEmpty(biz.getUcode()))
                            loadData(RESULT_BIGGAME_DETAIL_MYRANK_HANDLE);
                    }


                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData(int flag) {
        // Each call builds its own HttpUtils, so the 5000 ms cache expiry applies only to this
        // request. Any exception while building or sending is caught and logged, and no reply
        // message is posted.
        try {
            biz.getUcode();
            HttpUtils http = new HttpUtils();
            http.configDefaultHttpCacheExpiry(5000L);
            RequestParams params = RequestUtils.getRequestParams();

            switch (flag) {
                // Top-three request. The ucode is added only when the user is logged in, so the
                // ranking also loads for guests.
                case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
                    params.addQueryStringParameter("guanka_id", guanka_id);
                    if (StringUtils.isNotEmpty(biz.getUcode()))
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/findClubstaskchallRank.do", params,
                            new MyHttpRequestCallBack(handler,
                                    REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER));
                    break;

                case REQUEST_TASK_HANDLER:
                    params.addQueryStringParameter("guanka_id", guanka_id);
                    if (StringUtils.isNotEmpty(biz.getUcode()))
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_SINGLE_GUANKA_DETAIL_URL,
                            params,
                            new MyHttpRequestCallBack(handler, REQUEST_TASK_HANDLER));
                    break;

                // Sent only from the start button after the login check, so ucode is added without
                // testing it.
                case FLAG_REQUEST_TASK:
                    params.addQueryStringParameter("tournament_id", tournament_id);
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/findClubsChallTaskinfo.do",
                            params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TASK));
                    break;

                // Needs at least one task in taskList, since it reads the first entry's task id
                // and level id; taskResultHandle sends it only when taskList is not empty.
                case REQUEST_TASKLIST_COMMPLET:
                    params.addQueryStringParameter("tournament_id", tournament_id);
                    params.addQueryStringParameter("taskid", taskList.get(0).getId() + "");
                    params.addQueryStringParameter("guanka_id", taskList.get(0).getGuanka_id());
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET,
                            RequestConstant.REQUEST_TASK_LIST,
                            params, new MyHttpRequestCallBack(handler, REQUEST_TASKLIST_COMMPLET));
                    break;
                // Same endpoint and parameters as the top-three request, but the different code
                // routes the reply to resultHandleOne, which fills the popup instead of the avatar
                // row.
                case RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE:
                    params.addQueryStringParameter("guanka_id", guanka_id);
                    if (StringUtils.isNotEmpty(biz.getUcode()))
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/findClubstaskchallRank.do", params,
                            new MyHttpRequestCallBack(handler,
                                    RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE));
                    break;
                case RESULT_BIGGAME_DETAIL_MYRANK_HANDLE:
                    handler.sendEmptyMessage(101);
                    params.addQueryStringParameter("guanka_id", guanka_id);
                    if (StringUtils.isNotEmpty(biz.getUcode()))
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/findClubstaskchallMemberRank.do", params,
                            new MyHttpRequestCallBack(handler,
                                    RESULT_BIGGAME_DETAIL_MYRANK_HANDLE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * A reply counts as a success only when "code" equals the string "1", so a numeric code would
     * not match. On any other code nothing changes and the ranking area keeps its layout
     * visibility.
     */
    private void handleSingleManResult() {
        try {
            if (singleManResult != null && !"".equals(singleManResult)) {
                if ("1".equals(singleManResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) singleManResult
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    // A new list is built for each reply rather than appended to, so a repeated
                    // reply replaces the earlier ranking.
                    rankList = new ArrayList<Rank>();
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        Rank rank = new Rank();
                        rank.setUnickName(StringUtils.toString(row.get("nickname")));
                        rank.setUserScore(StringUtils.toString(row.get("taskscore")));
                        rank.setUcode(StringUtils.toString(row.get("ucode")));
                        rank.setUserIcon(StringUtils.toString(row.get("icon")));
                        rank.setUserId(StringUtils.toString(row.get("userid")));
                        rankList.add(rank);
                    }
                    showRankView();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Chooses how many avatar slots to show from the size of rankList. With 5 entries, all three
     * slots show entries 0 to 2 and entries 3 and 4 are ignored. With 2 entries, the third slot is
     * INVISIBLE, which keeps its space so the first two stay in place. With 0 entries, the label,
     * the divider and the whole section are hidden.
     */
    private void showRankView() {
        try {
            todayRank.setVisibility(View.VISIBLE);
            LinearLayout ll_rank1 = (LinearLayout) todayRank.findViewById(R.id.ll_rank1);
            LinearLayout ll_rank2 = (LinearLayout) todayRank.findViewById(R.id.ll_rank2);
            LinearLayout ll_rank3 = (LinearLayout) todayRank.findViewById(R.id.ll_rank3);

            ImageView iv_rank_usericon1 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon1);
            ImageView iv_rank_usericon2 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon2);
            ImageView iv_rank_usericon3 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon3);

            TextView tv_no_data = (TextView) todayRank.findViewById(R.id.tv_no_data);
            if (rankList.size() >= 3) {
                ll_rank1.setVisibility(View.VISIBLE);
                ll_rank2.setVisibility(View.VISIBLE);
                ll_rank3.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                //  给三个图片铺上图片
                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv_rank_usericon1, teacher_icon_options);
                imageLoader.displayImage(rankList.get(1).getUserIcon(), iv_rank_usericon2, teacher_icon_options);
                imageLoader.displayImage(rankList.get(2).getUserIcon(), iv_rank_usericon3, teacher_icon_options);
            } else if (rankList.size() == 2) {
                ll_rank1.setVisibility(View.VISIBLE);
                ll_rank2.setVisibility(View.VISIBLE);
                ll_rank3.setVisibility(View.INVISIBLE);
                tv_no_data.setVisibility(View.GONE);

                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv_rank_usericon1, teacher_icon_options);
                imageLoader.displayImage(rankList.get(1).getUserIcon(), iv_rank_usericon2, teacher_icon_options);
            } else if (rankList.size() == 1) {
                ll_rank1.setVisibility(View.VISIBLE);
                ll_rank2.setVisibility(View.INVISIBLE);
                ll_rank3.setVisibility(View.INVISIBLE);
                tv_no_data.setVisibility(View.GONE);
                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv_rank_usericon1, teacher_icon_options);
            } else {
                tv_singleManRank.setVisibility(View.GONE);
                todayRank.setVisibility(View.GONE);
                view_singleMan_divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The success code here is the string "200", unlike the "1" checked by the other replies. Any
     * other code shows a failure toast, and a null reply shows nothing.
     */
    private void handleTaskResult() {
        try {
            if (taskResult != null && !"".equals(taskResult)) {
                if ("200".equals(taskResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) taskResult
                            .get("data");
                    Map<String, Object> guankaDetails = (Map<String, Object>) data
                            .get("guankaDetails");
                    topIcon = StringUtils.toString(guankaDetails.get("icon"));
                    topIconSicon = StringUtils.toString(guankaDetails.get("sicon"));
                    // Numeric fields go through toInt and are then turned into text, so later
                    // checks compare strings such as "0".
                    amount = StringUtils.toInt(guankaDetails.get("amount")) + "";
                    tournament_name = StringUtils.toString(guankaDetails.get("tournament_name"));
                    guanka = StringUtils.toInt(guankaDetails.get("guanka")) + "";// 当前第几关；
                    guankaname = StringUtils.toString(guankaDetails.get("guankaname"));
                    // Replaces the intent's tournament id, so the join and task requests use the
                    // id that the level detail reports.
                    tournament_id = StringUtils.toString(guankaDetails.get("tournament_id"));
                    guanka_desc = StringUtils.toString(guankaDetails.get("guanka_desc"));
                    isapply = StringUtils.toInt(guankaDetails.get("isapply")) + "";
                    end_time = StringUtils.toString(guankaDetails.get("end_time"));
                    status = StringUtils.toInt(guankaDetails.get("status")) + "";
                    showGuanKaNow();
                } else {
                    Tools.showInfo(context, "请求详情信息失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showGuanKaNow() {
        try {
            // Called only from handleTaskResult, so it runs again each time the level detail is
            // reloaded after returning from the task list.
            tv_title.setText("当前第" + guanka + "关");
            // A reward is shown only when the amount is neither empty nor "0"; for an amount of
            // "50" the text reads "50元".
            if (StringUtils.isEmpty(amount) || "0".equals(amount)) {
                tv_single_guanka_meney.setVisibility(View.GONE);
                tv_single_guanka_meney_show.setVisibility(View.GONE);

            } else {
                tv_single_guanka_meney.setVisibility(View.VISIBLE);
                tv_single_guanka_meney_show.setVisibility(View.VISIBLE);
                tv_single_guanka_meney.setText(amount + "元");
            }
            // With an empty description, only the short view gets the placeholder and the full
            // view keeps its earlier text, which is hidden anyway.
            if (StringUtils.isEmpty(guanka_desc)) {
                tv_game_desc.setText("没有简介哦");
            } else {
                tv_game_desc.setText(guanka_desc);
                tv_game_desc_two.setText(guanka_desc);
            }
            tv_name_of_game.setText("所属赛事：" + tournament_name);
            tv_guanka_name.setText(guankaname);// 当前关的名称；
            // Starts or refreshes the countdown from the level's end time.
            setLastTime(end_time);
            // 设置关卡头部icon；
            if (StringUtils.isNotEmpty(topIconSicon))
                imageLoader.displayImage(topIconSicon, iv_single_guanka);
            else
                imageLoader.displayImage(topIcon, iv_single_guanka);

            LogUtil.i(TAG, "tv_game_desc.getLineCount():" + tv_game_desc.getLineCount());

            // 不超过3行则不显示"更多"
            if (tv_game_desc.getLineCount() <= MAX_COUNT_BIG_GAME_DESC){
                iv_game_desc_more.setVisibility(View.GONE);
            }else {
                iv_game_desc_more.setVisibility(View.VISIBLE);
            }
            // The toggle listener is attached only when the description runs past the limit. Each
            // click flips the label between "更多" and "收起" and swaps which of the two description
            // views is visible.
            if (tv_game_desc.getLineCount() > MAX_COUNT_BIG_GAME_DESC) {
                iv_game_desc_more.setVisibility(View.VISIBLE);
                iv_game_desc_more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (iv_game_desc_more.getText().toString().equals("更多")) {
                            iv_game_desc_more.setText("收起");
                            tv_game_desc_two.setVisibility(View.VISIBLE);
                            tv_game_desc.setVisibility(View.GONE);
                        } else if (iv_game_desc_more.getText().toString().equals("收起")) {
                            iv_game_desc_more.setText("更多");
                            tv_game_desc.setVisibility(View.VISIBLE);
                            tv_game_desc_two.setVisibility(View.GONE);
                        }

                    }
                });
            }
            // The listener is attached once the level detail has arrived, so the start button does
            // nothing before that.
            btn_start_go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        if (StringUtils.isEmpty(biz.getUcode())) {  //只判断biz里面的ucode
                            operateLimitFlag = false;
                            toLogin();
                        } else {
                            // Only when status is "0" and isapply is "0" does the flag stay set
                            // while the join request runs; joinResultHandle clears it. In every
                            // other case the task request is sent and the flag is cleared at once,
                            // so taps are not blocked while that request is in flight.
                            if ("0".equals(status)) {
                                if ("0".equals(isapply)) {  //isapply表示是否报名
                                    LogUtil.i(TAG, "未报名请求报名接口");
                                    loadJoinData();
                                } else {
                                    loadData(FLAG_REQUEST_TASK);
                                    operateLimitFlag = false;

                                }
                            } else {
                                loadData(FLAG_REQUEST_TASK);
                                operateLimitFlag = false;
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Join request for the tournament stored from the level detail; its reply comes back under
     * REQUEST_COMMENT_JOIN_RESULT_HANDLE and is handled by joinResultHandle.
     */
    private void loadJoinData() {
        HttpUtils http = new HttpUtils();
        // configCurrentHttpCacheExpiry applies to this request only, while loadData sets the
        // default for its own HttpUtils instance.
        http.configCurrentHttpCacheExpiry(5000L);

        handler.sendEmptyMessage(101);
        RequestParams params = RequestUtils.getRequestParams();
        biz.getUcode();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("tournament_id", tournament_id);
        params.addQueryStringParameter("fromapp", "1");
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/tournament/addTournamentapplyrecord.do", params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_COMMENT_JOIN_RESULT_HANDLE));
    }

    private void joinResultHandle() {
        try {
            // Cleared before any check, so a failed or empty reply also lets the start button work
            // again.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (joinResult != null && !"".equals(joinResult)) {
                // On code "1" the task list opens whether or not data is "true"; the "true" check
                // only adds a log line.
                if ("1".equals(joinResult.get("code"))) {
                    String data = StringUtils.toString(joinResult.get("data"));
                    if ("true".equals(data)) {
                        LogUtil.i(TAG, "报名成功");
                    }

                    Bundle bundle = new Bundle();
                    BigGameInfo bigGameInfo = new BigGameInfo();
                    bigGameInfo.setTid(tournament_id);
                    bigGameInfo.setTaskId(taskid);
                    bigGameInfo.setGuanka_id(guanka_id);
                    bundle.putSerializable("gameinfo", bigGameInfo);
                    // Started for a result with request code 4097, which onActivityResult matches
                    // to reload the level detail when the user returns.
                    enterPageForResult(TaskListActivity.class, bundle, 4097);
                    operateLimitFlag = false;
                } else {
                    // On failure, "data" carries an error code: "108" gives the already-joined
                    // message and any other value gives a general failure message.
                    String errcode = String.valueOf(joinResult.get("data"));
                    if ("108".equals(errcode))
                        Tools.showInfo(context, "已报名");
                    else
                        Tools.showInfo(context, "报名失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Built once from setData. The popup fills the screen, and being focusable with a background
     * drawable lets it take the back key and outside touches.
     */
    private void initPopupWindow() {
        contentView = getLayoutInflater().inflate(R.layout.popupwindow_biggame_detail_ranklist, null);
        listViewRankP = (PullToRefreshListView) contentView.findViewById(R.id.lv_biggame_detail_pop);
        listViewRankP.setMode(PullToRefreshBase.Mode.DISABLED);
        listViewRank = listViewRankP.getRefreshableView();
        ll_bgdpop_myrank = (LinearLayout) contentView.findViewById(R.id.ll_bgdpop_myrank);
        tv_bgdpop_nickname_d = (TextView) contentView.findViewById(R.id.tv_bgdpop_nickname_d);
        iv_bgdpop_icon_d = (ImageView) contentView.findViewById(R.id.iv_bgdpop_icon_d);
        tv_bgdpop_score_d = (TextView) contentView.findViewById(R.id.tv_bgdpop_score_d);
        tv_bgdpop_money_d = (TextView) contentView.findViewById(R.id.tv_bgdpop_money_d);
        tv_bgdpop_num_d = (TextView) contentView.findViewById(R.id.tv_bgdpop_num_d);
        v_ranklist_other = (TextView) contentView.findViewById(R.id.v_ranklist_other);
        tv_big_game_rank_text = (TextView) contentView.findViewById(R.id.tv_big_game_rank_text);
        tv_biggame_detail_pop_close = (TextView) contentView.findViewById(R.id.tv_biggame_detail_pop_close);
        popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // The screen's root view, looked up by id and used as the anchor in showPopupWindow.
        parentActivity = findViewById(R.id.acticity_biggame_single_guanka);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.animation_pop);
    }

    /**
     * The close label and the area outside the list both dismiss the popup. Their listeners are
     * set again on every call, which replaces the earlier ones.
     */
    private void showPopupWindow() {
        popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);

        tv_biggame_detail_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        v_ranklist_other.setOnClickListener(new View.OnClickListener() {  //点击其他区域关闭弹窗

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Fills the user's own rank strip. A null reply shows the network toast, and a code other than
     * "1" shows a load-failure toast.
     */
    private void resultHandle() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(104);
            if (resultHere != null && !"".equals(resultHere)) {
                if ("1".equals(resultHere.get("code"))) {

                    Map<String, Object> data = (Map<String, Object>) resultHere
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    // Every row rewrites the same strip, so when several rows arrive the last one
                    // decides what is shown.
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);

                        // The strip is hidden only when both the rank and the score are empty; if
                        // either one has a value, the strip is shown.
                        if (StringUtils.isEmpty(StringUtils.toString(row.get("memberorder")))
                                && StringUtils.isEmpty(StringUtils.toString(row.get("taskscore")))) {
                            ll_bgdpop_myrank.setVisibility(View.GONE);
                        } else {
                            ll_bgdpop_myrank.setVisibility(View.VISIBLE);
                            tv_bgdpop_num_d.setText(StringUtils.toString(row.get("memberorder")));
                            tv_bgdpop_score_d.setText(StringUtils.toString(row.get("taskscore")) + "分");

                            // The amount shown is the score divided by 300, formatted with at most
                            // two decimals. A score of 450 gives 1.5 and shows "￥1.5"; a score of
                            // 100 gives 0.333… and shows "￥0.33".
                            Double money = StringUtils.toDouble(StringUtils.toString(row.get("taskscore")));
                            DecimalFormat df = new DecimalFormat("#.##");
                            tv_bgdpop_money_d.setText("￥" + df.format(money / 300));

                            DisplayImageOptions mSelf = new DisplayImageOptions.Builder()
                                    .showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(
                                            R.drawable.usericon_default)
                                    .showImageOnFail(R.drawable.usericon_default)
                                    .cacheInMemory(true).cacheOnDisk(true)
                                    .considerExifParams(true).displayer(
                                            new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))
                                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();


                            // The avatar and name come from the logged-in user's stored profile,
                            // not from the row.
                            imageLoader.displayImage(biz.getUserhttpicon(),iv_bgdpop_icon_d,mSelf);
                            tv_bgdpop_nickname_d.setText(biz.getUserName());
                            LogUtil.i(TAG, "排行榜下方数据的头像和名字：" + biz.getUserhttpicon() + "----------" + biz.getUserName());
                        }
                    }

                } else {
                    Tools.showInfo(context, "加载个人排行榜数据失败");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Fills the popup list. The shared list is cleared first, so a new reply replaces the old
     * ranking instead of adding to it.
     */
    private void resultHandleOne() {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(104);
            if (resultBigGameRank != null && !"".equals(resultBigGameRank)) {
                if ("1".equals(resultBigGameRank.get("code"))) {
                    if (dataBigGameRank != null && dataBigGameRank.size() > 0) {
                        dataBigGameRank.clear();
                    }

                    Map<String, Object> data = (Map<String, Object>) resultBigGameRank
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        Club club = new Club();

                        club.setClubName(StringUtils.toString(row.get("nickname")));
                        club.setClubIcon(StringUtils.toString(row.get("icon")));
                        club.setUcode(StringUtils.toString(row.get("ucode")));
                        club.setTallScore(StringUtils.toString(row.get("taskscore")));
                        dataBigGameRank.add(club);

                        // Called inside the loop, so the popup appears only when at least one row
                        // arrives; with no rows the adapter gets an empty list and no popup is
                        // shown.
                        showPopupWindow();
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataBigGameRank.size());
                    // Passes the same list the adapter already holds, so the adapter redraws with
                    // the refilled contents.
                    rankListInBigGameDetailAdapter.updateData(dataBigGameRank);
                } else {
                    Tools.showInfo(context, "加载排名列表失败");
                }
            } else {
                Tools.showInfo(context, "网络不给力哦");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Splits the time left until end_time2 into days, hours, minutes and seconds, using the
     * device's default time zone. For example, 90,061,000 ms left gives 1 day, 1 hour, 1 minute
     * and 1 second. An end time in the past gives negative parts.
     */
    private void setLastTime(String end_time2) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = c.getTime();
        try {
            Date endDate = df.parse(end_time2);
            c.setTime(endDate);
            long l = c.getTime().getTime() - now.getTime();
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            // Each unit subtracts the larger units already counted, so every part stays within its
            // own range: hours 0 to 23, minutes 0 to 59 and seconds 0 to 59.
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            int[] times = {StringUtils.toInt(String.valueOf(day)), StringUtils.toInt(String.valueOf(hour)),
                    StringUtils.toInt(String.valueOf(min)), StringUtils.toInt(String.valueOf(s))};
            timedownview.setTimes(times);
            // The countdown is started only if it is not already running; a later reload only
            // passes the new times to the running view.
            if (!timedownview.isRun()) {
                timedownview.run();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloading the level detail updates isapply and status after the join, so the next tap on
        // start skips the join request.
        if (requestCode == 4097) { // 从任务列表界面回到当前界面，请求数据
            loadData(REQUEST_TASK_HANDLER);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 只注册一次，onDestroy 中注销
        if (receiver == null) {
            receiver = new InnerReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melnotec.traindd.complete.guanka");
            registerReceiver(receiver, intentFilter);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that replies arriving after destruction are not handled.
        handler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
    }

    /**
     * 解析任务页面加载任务请求回来的数据
     */
    private void taskResultHandle() {
        // Expects data.Rows, where each row holds a "taskinfo" list whose entries keep their
        // fields under "properties". The "taskiconlst" value is read but not used.
        try {
            if (taskResult1 != null && !"".equals(taskResult1)) {
                if ("1".equals(taskResult1.get("code"))) {
                    // Cleared on each successful reply, so taskList holds only the latest reply's
                    // tasks.
                    if (taskList.size() > 0) {
                        taskList.clear();
                    }

                    Map<String, Object> data = (Map<String, Object>) taskResult1.get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        List<String> taskiconlst = (List<String>) row.get("taskiconlst");
                        List<Map<String, Object>> taskinfo = (List<Map<String, Object>>) row.get("taskinfo");
                        if (taskinfo != null && taskinfo.size() > 0) {
                            for (int j = 0; j < taskinfo.size(); j++) {
                                Map<String, Object> info = (Map<String, Object>) taskinfo.get(j)
                                        .get("properties");
                                TaskEntity task = new TaskEntity();
                                task.setClubsname(StringUtils.toString(info.get("clubsname")));
                                task.setStage(StringUtils.splitByComma(StringUtils.toString(info.get("stage"))));
                                task.setDsscore(StringUtils.toString(info.get("dsscore")));
                                task.setLpscore(StringUtils.toString(info.get("lpscore")));
                                task.setHdcore(StringUtils.toString(info.get("hdcore")));
                                task.setId(StringUtils.toInt(info.get("taskid")));
                                task.setClubid(StringUtils.toString(info.get("clubsid")));
                                task.setHdcore(StringUtils.toString(info.get("hdcore")));
                                task.setContent(StringUtils.toString(info.get("content")));
                                task.setDays(StringUtils.toInt(info.get("days")));
                                task.setEndtime(StringUtils.toString(info.get("end_time")));
                                task.setTaskchalltime(StringUtils.toString(info.get("taskchalltime")));
                                task.setScore(StringUtils.toString(info.get("score")));
                                task.setTitle(StringUtils.toString(info.get("title")));
                                // The status goes through toInt and back to text, and falls back
                                // to "0" if the result is empty.
                                String tmpst = StringUtils.toString(Integer.valueOf(StringUtils.toInt(info.get("status"))));
                                if (StringUtils.isEmpty(tmpst))
                                    tmpst = "0";
                                task.setStatus(tmpst);
                                task.setBrowsenum(StringUtils.toInt(info.get("browsenum")));
                                task.setZannum(StringUtils.toInt(info.get("zannum")));
                                task.setReviewnum(StringUtils.toInt(info.get("reviewnum")));
                                task.setGuanka(StringUtils.toInt(info.get("guanka")));
                                task.setCategoryccode(StringUtils.toString(info.get("categoryccode")));
                                task.setCategorypcode(StringUtils.toString(info.get("categorypcode")));
                                task.setCategorynames(StringUtils.splitByBlank(StringUtils.toString(info.get("categorynames"))));
                                task.setCategorynamess(StringUtils.toString(info.get("categorynames")));
                                task.setFinal_number(StringUtils.toString(info.get("final_number")));
                                task.setRise_numbe(StringUtils.toString(info.get("rise_number")));
                                task.setGuanka_id(StringUtils.toString(info.get("guanka_id")));
                                task.setTallamount(StringUtils.toString(info.get("tallamount")));
                                task.setId(StringUtils.toInt(info.get("taskid")));
                                // Overwritten for every task, so after the loop the field holds
                                // the last task's id, which joinResultHandle later passes on.
                                taskid = StringUtils.toString(info.get("taskid"));
                                task.setLafenhour(StringUtils.toString(info.get("lafenhour")));
                                task.setUsercanrise(StringUtils.toString(info.get("usercanrise")));
                                // This local variable hides the isapply field, so the level's join
                                // state used by the start button is not changed here.
                                String isapply = StringUtils.toString(info.get("isapply"));
                                if (StringUtils.isEmpty(isapply))
                                    isapply = "0";
                                task.setIsapply(isapply);
                                task.setPresentClub(StringUtils.toString(info.get("clubsname")));

                                String rise_clubs = StringUtils.toString(info.get("rise_clubs"));
                                if (StringUtils.isEmpty(rise_clubs))
                                    rise_clubs = "0";
                                task.setClubNumOfNextGuan(rise_clubs);

                                task.setIsNumber(StringUtils.toString(info.get("isnumber")));
                                task.setIsscore(StringUtils.toString(info.get("isscore")));
                                taskList.add(task);
                            }
                        }
                    }
                    // The follow-up request is sent only when tasks were found, because it reads
                    // taskList's first entry.
                    if (taskList.size() > 0)
                        loadData(REQUEST_TASKLIST_COMMPLET);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    protected void taskListResultHandle() {
        try {
            // Parses the follow-up task-list reply into paperLists and then hands control to
            // showTaskList, which decides which task the list screen opens with.
            if (taskcompletResult != null && !"".equals(taskcompletResult)) {
                if ("1".equals(taskcompletResult.get("code"))) {
                    if (paperLists.size() > 0) {
                        paperLists.clear();
                    }

                    Map<String, Object> data = (Map<String, Object>) taskcompletResult
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        TaskEntity taskEntity = new TaskEntity();
                        // The id is set from "id" here and set again from "taskid" further down,
                        // so the later call decides the stored id.
                        taskEntity.setId(StringUtils.toInt(row.get("id")));
                        taskEntity.setTitle(StringUtils.toString(row.get("title")));
                        taskEntity.setContent(StringUtils.toString(row.get("content")));
                        taskEntity.setGuanka(StringUtils.toInt(row.get("guanka")));
                        taskEntity.setCategoryccode(StringUtils.toString(row.get("categoryccode")));
                        taskEntity.setCategorynames(StringUtils.splitByBlank(StringUtils.toString(row.get("categorynames"))));
                        taskEntity.setCategorypcode(StringUtils.toString(row.get("categorypcode")));
                        taskEntity.setScore(StringUtils.toString(row.get("score")));
                        taskEntity.setDays(StringUtils.toInt(row.get("days")));
                        taskEntity.setZannum(StringUtils.toInt(row.get("zannum")));
                        taskEntity.setReviewnum(StringUtils.toInt(row.get("reviewnum")));
                        taskEntity.setBrowsenum(StringUtils.toInt(row.get("browsenum")));
                        taskEntity.setAmount(StringUtils.toFloat(row.get("amount")));
                        taskEntity.setHdcore(StringUtils.toString(row.get("hdcore")));
                        taskEntity.setTaskchalltime(StringUtils.toString(row.get("taskchalltime")));
                        taskEntity.setJldesc(StringUtils.toString(row.get("jldesc")));
                        taskEntity.setLpscore(StringUtils.toString(row.get("lpscore")));
                        taskEntity.setDsscore(StringUtils.toString(row.get("dsscore")));
                        taskEntity.setFinal_number(StringUtils.toString(row.get("final_number")));
                        taskEntity.setRise_numbe(StringUtils.toString(row.get("rise_number")));
                        taskEntity.setGuanka_id(StringUtils.toString(row.get("guanka_id")));
                        taskEntity.setTallamount(StringUtils.toString(row.get("tallamount")));
                        taskEntity.setId(StringUtils.toInt(row.get("taskid")));
                        taskEntity.setLafenhour(StringUtils.toString(row.get("lafenhour")));
                        taskEntity.setStatus(StringUtils.toString(row.get("status")));
                        taskEntity.setEndtime(StringUtils.toString(row.get("end_time")));
                        paperLists.add(taskEntity);
                    }
                    // Called only on code "1"; any other code leaves the user on this screen with
                    // no message.
                    showTaskList();

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 跳转到任务列表页，传入taskID和当前赛事信息
     */
    private void showTaskList() {
        // Nothing happens when paperLists is empty, so the list screen is never opened for an
        // empty reply.
        try {

            if (paperLists != null && paperLists.size() > 0) {
                for (int j = 0; j < paperLists.size(); j++) {
                    TaskEntity taskEntities = paperLists.get(j);
                    // The first task whose level number equals this level's number is opened. For
                    // guanka "2" and tasks at levels 1, 2 and 3, the second task's id is passed
                    // and the method returns.
                    if (StringUtils.isNotEmpty(guanka) && StringUtils.toInt(guanka) == taskEntities.getGuanka()) {
                        LogUtil.i("guanka", "zoulezoulezoule3");
                        Bundle bundle = new Bundle();
                        bundle.putString("taskid", taskEntities.getId() + "");
                        bundle.putString("ucode", biz.getUcode());
                        BigGameInfo bigGameInfo = new BigGameInfo();
                        bigGameInfo.setTid(tournament_id);
                        bundle.putSerializable("gameinfo", bigGameInfo);
                        enterPage(TaskListActivity.class, bundle);
                        return;
                    }
                }
                // With no matching level, the screen opens with the first task from taskList
                // rather than from paperLists, and also passes the tournament id on its own.
                Bundle bundle = new Bundle();
                BigGameInfo bigGameInfo = new BigGameInfo();
                bigGameInfo.setTid(tournament_id);
                bundle.putSerializable("gameinfo", bigGameInfo);
                bundle.putString("taskid", StringUtils.toString(Integer.valueOf(taskList.get(0).getId())));
                bundle.putString("tournament_id", tournament_id);
                bundle.putString("ucode", biz.getUcode());

                enterPage(TaskListActivity.class, bundle);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 内部广播接收
     */
    private class InnerReceiver extends BroadcastReceiver {

        /**
         * Registered in onResume for one action only. Receiving that action closes this screen,
         * which also triggers the cleanup in onDestroy.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action string is compared exactly; any other action is ignored.
            if (intent.getAction().equals("cn.melnotec.traindd.complete.guanka")) {
                finish();
            }

        }

    }
}
