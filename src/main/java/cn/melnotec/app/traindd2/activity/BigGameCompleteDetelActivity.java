/*
 * Shows the result screen after a contest paper is answered. It shows a score icon and message, an
 * ability summary, top-three avatars for two rankings, an optional honor dialog, a share button
 * and a coin-task badge. setData reads the launch bundle, builds the views and the ranking popup,
 * then sends several GET requests through loadData. Each reply returns to the one handler, whose
 * what code picks the method that parses the reply map and updates the views. The fields type,
 * pageNo and isMore link the popup list, pull-to-refresh paging and the two ranking handlers. A
 * successful share sends the coin-task request again, and that reply is compared with the first
 * one to announce tasks that have just been completed.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.AbilityModel;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Uses context, biz and imageLoader from BaseBackActivity. All reply handling and view updates run
 * on the thread that built the handler field, which is the main thread for an activity, so the
 * fields they share are not locked.
 */
public class BigGameCompleteDetelActivity extends BaseBackActivity {
    private static final String TAG = "BigGameCompleteDetelActivity";
    @ViewInject(R.id.todayRank)
    private View todayRank;
    @ViewInject(R.id.btn_left)
    private Button btnlf;
    @ViewInject(R.id.tv_title)
    private MarqueeView mqv;
    @ViewInject(R.id.btn_right)
    private Button btnright;

    /**
     * Raw reply maps, one per request kind. Each is replaced by its newest reply and read by the
     * matching handler method only.
     */
    private Map<String, Object> abilityResult;
    private Map<String, Object> rank_score;
    private Map<String, Object> rank_frend_score;
    private Map<String, Object> get_honore;
    private Map<String, Object> share_money;
    /**
     * Filled by abilityResultHandle and never cleared, so a second ability reply would append to
     * the labels already stored.
     */
    private List<AbilityModel> abilityModels;
    private DialogLoad progressDialog;
    @ViewInject(R.id.tv_score_show)
    private TextView tv_score_show;
    @ViewInject(R.id.todayALLRank)
    private View todayAllRank;// 总排行模块
    @ViewInject(R.id.tv_score_text1)
    private TextView tv_score_text1;// 第一行鼓励语
    @ViewInject(R.id.tv_score_text2)
    private TextView tv_score_text2;// 第二行
    @ViewInject(R.id.iv_score_show)
    private ImageView iv_score_show;
    @ViewInject(R.id.show_tv1)
    private TextView showtv1;
    @ViewInject(R.id.show_tv2)
    private TextView showtv2;

    @ViewInject(R.id.ll_money_show)
    private LinearLayout ll_money_show;
    @ViewInject(R.id.tv_money_show)
    private TextView tv_money_show;
    @ViewInject(R.id.tv_ng_share_money)
    private TextView tv_ng_share_money;
    private PopupWindow popupWindow;
    private List<Rank> rankList;
    private PullToRefreshListView pst;
    private ListView listViewRank;
    /**
     * One adapter serves both rankings. Whichever ranking reply is handled last decides which list
     * the popup shows.
     */
    private RankListInBigGameDetailAdapter1 rankListInBigGameDetailAdapter;
    private List<Rank> rankList2;
    private DisplayImageOptions teacher_icon_options;
    private DisplayImageOptions options;
    /**
     * Holds the honor dialog made by createAlertDialog. The DELAYTIME message closes it; the
     * dialogs made in other methods use their own local variables.
     */
    AlertDialog dlg;
    @ViewInject(R.id.tv_go_other)
    private TextView tv_go_other;
    private View contentView;
    private LinearLayout ll_bgdpop_myrank;
    private TextView tv_bgdpop_nickname_d;
    private ImageView iv_bgdpop_icon_d;
    private TextView tv_bgdpop_score_d;
    private TextView tv_bgdpop_money_d;
    private TextView tv_bgdpop_num_d;
    private TextView v_ranklist_other;
    private View parentActivity;
    private TextView tv_big_game_rank_text;
    private String title;// 大赛标题
    private String exeminationPaperId;// 试卷id
    private String score;// 分数
    /**
     * 0 until the user taps a ranking, then 1 for the today ranking or 2 for the all ranking. It
     * decides whether the popup opens and which request pull-to-refresh sends.
     */
    private int type = 0;// 判断是今日排行还是全部排行
    private String guankanum;// 第几关
    private String guanka_id;// 关卡id
    private String task_id;// 任务id
    private String linkid;// 链接id
    private String tournament_id;
    private String frompage;
    private String money;
    private String share_Icon;
    private String positionTYPE;
    private String getHonorIcon;// 荣耀图标
    private String getHonorName;// 荣耀名称
    /**
     * Set from the honor reply's getSuccess value; only 1 opens the honor dialog.
     */
    private int popstate;
    /**
     * These codes also serve as the message what values in the handler, so they must differ from
     * the literal codes 101 to 104. Those are used for showing and hiding the progress dialog, the
     * share result and ending a refresh. 0x1ab is 427 and 0x09 is 9, so none of them collide.
     */
    private static final int REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE = 0x01;
    private static final int REQUEST_RANK_SOCORE = 0x02;
    private static final int REQUEST_RANK_MYFREND_SCORE = 0x03;
    private static final int REQUEST_GET_RED_HONOR = 0x04;
    private static final int REQUEST_SHARE_RED_PACKET = 0x05;
    /** 请求学币任务 */
    private static final int REQUEST_XUE_BI_TASK_HANDLE = 0x1ab;
    private static final int DELAYTIME = 0x09;

    /**
     * Receives every server reply and every UI signal. A reply is handled only if its message
     * carries its request code as what and the parsed map as obj, because each case casts obj to a
     * Map. Any exception is passed to ExceptionUtil, so one malformed reply does not end the
     * activity.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings({"unchecked", "deprecation"})
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {// 答完题的显示
                    case REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE:
                        abilityResult = (Map<String, Object>) msg.obj;
                        if (abilityResult != null) {
                            LogUtil.i(TAG, "能力展示：" + abilityResult.toString());
                        }
                        // The handler method is called even when the map is null; it then shows
                        // the no-network message.
                        abilityResultHandle();
                        break;
                    case REQUEST_RANK_SOCORE:// 本关卡得分排行（用于弹框）
                        rank_score = (Map<String, Object>) msg.obj;
                        if (rank_score != null) {
                            LogUtil.i(TAG, "本关排名：" + rank_score.toString());
                        }
                        handlerRankScore();
                        break;
                    case REQUEST_RANK_MYFREND_SCORE:// 好友排名（用于弹框）
                        rank_frend_score = (Map<String, Object>) msg.obj;
                        if (rank_frend_score != null) {
                            LogUtil.i(TAG, "好友排名：" + rank_frend_score.toString());
                        }
                        handlerRankFriendScore();
                        break;
                    case REQUEST_GET_RED_HONOR:
                        get_honore = (Map<String, Object>) msg.obj;
                        if (get_honore != null) {
                            LogUtil.i(TAG, "荣誉获取：" + get_honore.toString());
                        }
                        handlerGetHonor();
                        break;
                    case REQUEST_SHARE_RED_PACKET:
                        share_money = (Map<String, Object>) msg.obj;
                        if (share_money != null) {
                            LogUtil.i(TAG, "奖学金数据：" + share_money.toString());
                        }
                        handlerShareRMD();
                        break;
                    // Sent 5000 ms after the honor dialog opens, so the dialog closes itself if
                    // the user has not closed it.
                    case DELAYTIME:
                        if (dlg != null && dlg.isShowing()) {
                            dlg.dismiss();
                        }
                        break;
                    case REQUEST_XUE_BI_TASK_HANDLE:
                        xbTaskResult = (Map<String, Object>) msg.obj;
                        if (xbTaskResult != null) {
                            LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
                        }
                        xbTaskResultHandle();
                        break;
                    // 101 and 102 show and hide the shared loading dialog. Only the rank-score
                    // request sends 101, but every reply handler sends 102 if the dialog is
                    // showing.
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;
                    // Share result, coded in arg1 as 1 for success, 2 for error and 3 for cancel.
                    // The handler is given to ShareUtils.showShare for this.
                    case 103:
                        Platform platform = (Platform) msg.obj;
                        switch (msg.arg1) {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                AnalysisTools.shareSuccess(context, "39", "",
                                        biz.getUcode(), "");
                                // After a successful share, the coin tasks are requested again
                                // under the same user check as in setData. xbTaskResultHandle then
                                // compares the reply with the earlier list to find tasks that
                                // became complete.
                                if (StringUtils.isNotEmpty(biz.getUcode())
                                        && !"2".equals(biz.getUserType())) {
                                    loadData(REQUEST_XUE_BI_TASK_HANDLE);// 获取学币任务
                                }
                                break;
                            case 2:
                                Tools.showInfo(context, "分享出错");
                                break;
                            case 3:
                                Tools.showInfo(context, "分享取消");
                                break;
                        }
                        break;
                    // Ends the pull-to-refresh animation when a pull-up finds no more pages to
                    // load.
                    case 104:
                        pst.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            // Returning false lets the Handler's own handleMessage run as well; for a plain
            // Handler that does nothing.
            return false;
        }
    });
    private int pageNo = 1;
    private boolean isMore = false;
    private Map<String, Object> xbTaskResult;
    private List<TaskEntity> xbTaskList;
    private List<TaskEntity> no_complete;
    private List<TaskEntity> no_complete2;
    private List<TaskEntity> have_complete;
    private int hPosition;
    @ViewInject(R.id.iv_xb_task)
    private ImageView iv_xb_task;

    /**
     * The order matters. setData creates the popup, the list view and the adapter, which the
     * listeners in addListeners use. An exception in setData is caught here, and addListeners is
     * then skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_biggame_complete_detel);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        // Each key is read only if present, so a missing key leaves its field null. Those nulls
        // are later passed as query values and joined into the share text and URL.
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {
            if (bundle.containsKey("TYPE")) {
                positionTYPE = bundle.getString("TYPE");
                LogUtil.i(TAG, "TYPE-------------------------：" + positionTYPE);
            }
            if (bundle.containsKey("title")) {
                title = bundle.getString("title");
                LogUtil.i(TAG, "title-------------------------：" + title);
            }
            if (bundle.containsKey("examinationPaperId")) {
                exeminationPaperId = bundle.getString("examinationPaperId");
                LogUtil.i(TAG, "examinationPaperId------------：" + exeminationPaperId);
            }
            if (bundle.containsKey("score")) {
                score = bundle.getString("score");
                LogUtil.i(TAG, "score-------------------------：" + score);
            }
            if (bundle.containsKey("money")) {
                money = bundle.getString("money");
                LogUtil.i(TAG, "money-------------------------：" + money);
            }
            if (bundle.containsKey("tournament_id")) {
                tournament_id = bundle.getString("tournament_id");
                LogUtil.i(TAG, "tournament_id-----------------：" + tournament_id);
            }
            if (bundle.containsKey("guankanum")) {// 第几关
                guankanum = bundle.getString("guankanum");
                LogUtil.i(TAG, "guankanum---------------------：" + guankanum);
            }
            if (bundle.containsKey("guanka_id")) {
                guanka_id = bundle.getString("guanka_id");
                LogUtil.i(TAG, "guanka_id---------------------：" + guanka_id);
            }
            if (bundle.containsKey("taskid")) {
                task_id = bundle.getString("taskid");
                LogUtil.i(TAG, "taskid------------------------：" + task_id);
            }
            if (bundle.containsKey("linkid")) {
                linkid = bundle.getString("linkid");
                LogUtil.i(TAG, "linkid------------------------：" + linkid);
            }
            if (bundle.containsKey("frompage")) {
                frompage = bundle.getString("frompage");
                LogUtil.i(TAG, "frompage-------------------------：" + frompage);
            }
        }
        // The scholarship row appears only when frompage is "2", and it shows the money value from
        // the bundle.
        if (frompage != null && "2".equals(frompage)) {
            ll_money_show.setVisibility(View.VISIBLE);
            tv_money_show.setText("奖学金 +" + money);
        } else {
            ll_money_show.setVisibility(View.GONE);
        }
        mqv.setText("答题结果");
        mqv.setText(title);
        btnright.setBackgroundResource(R.drawable.btn_share);
        btnright.setVisibility(View.VISIBLE);
        // Must exist before any rank-score request, because that request sends message 101 at once
        // and the handler calls show on this dialog.
        progressDialog = new DialogLoad(context);

        todayRank.setClickable(false);// 今日排行榜
        rankList = new ArrayList<>();
        todayAllRank.setClickable(false);// 总排行榜
        rankList2 = new ArrayList<>();
        abilityModels = new ArrayList<>();
        // Has to run before the adapter is set, because listViewRank is taken from the popup's
        // pull-to-refresh view.
        initPopupWindow();// 今日、全部好友排行弹窗

        rankListInBigGameDetailAdapter = new RankListInBigGameDetailAdapter1(
                context, rankList);
        listViewRank.setAdapter(rankListInBigGameDetailAdapter);
        // Round-cornered avatars with a 48 dp radius, cached on disk but not in memory, used for
        // the top-three avatars. The options below use a 20 px radius and are used for the user's
        // own row in the popup and for the honor icon.
        teacher_icon_options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
                                48))).build();
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                .cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(20))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

        // 显示分数
        if ((score == null) || (score.equals(""))) {
            // An empty or missing score is treated as 0. A non-numeric value makes parseInt throw,
            // which ends setData, and onCreate's catch then skips addListeners.
            score = "0";
        }
        int scoreInt = Integer.parseInt(score);
        // Score ranges: 0 to 60 is low, 61 to 79 is middle and 80 to 100 is high. For example, 75
        // gets icon_answer79, while -5 or 120 fall to the else branch and get the low icon and
        // message. showAbilityDetail uses the same ranges.
        if (scoreInt >= 0 && scoreInt <= 60) {
            iv_score_show.setImageResource(R.drawable.icon_answer60);
            tv_score_text1.setText("好像不在状态呢！");
        } else if (scoreInt >= 61 && scoreInt < 80) {
            iv_score_show.setImageResource(R.drawable.icon_answer79);
            tv_score_text1.setText("还不错，继续努力呦！");
        } else if (scoreInt >= 80 && scoreInt <= 100) {
            iv_score_show.setImageResource(R.drawable.icon_answer100);
            tv_score_text1.setText("很棒呦，超越自己吧！");
        } else {
            iv_score_show.setImageResource(R.drawable.icon_answer60);
            tv_score_text1.setText("好像不在状态呢！");
        }
        tv_score_show.setText(scoreInt + "分");
        tv_score_text2.setText("这页就差这个数据了");
        // The next-level dialog opens before any request is sent, so it appears at once and does
        // not wait for the data.
        toChallengeNextGuanDialog();
        // 请求数据
        loadData(REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE);
        loadData(REQUEST_RANK_SOCORE);// 本关卡排行
        loadData(REQUEST_RANK_MYFREND_SCORE);// 好友排行
        // 获取荣誉
        loadData(REQUEST_GET_RED_HONOR);
        loadData(REQUEST_SHARE_RED_PACKET);
        // 学币任务列表
        xbTaskList = new ArrayList<>();
        no_complete = new ArrayList<>();
        no_complete2 = new ArrayList<>();
        // Coin tasks are requested only when biz has a non-empty ucode and a user type other than
        // "2"; otherwise the badge keeps its layout visibility.
        if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
            loadData(REQUEST_XUE_BI_TASK_HANDLE);// 获取学币任务
        }
    }

    @Override
    protected void addListeners() {
        btnlf.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 跳转分享
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    showDialog();
                }
            }
        });
        tv_ng_share_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    showDialog();
                }
            }
        });


        // 今日排行
        todayRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    ll_bgdpop_myrank.setVisibility(View.VISIBLE);
                    rankListInBigGameDetailAdapter.updateData(null);
                    type = 1;
                    pageNo = 1;
                    loadData(REQUEST_RANK_SOCORE);// 本关卡排行
                }
            }
        });
        // 全部排行
        todayAllRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    type = 2;
                    pageNo = 1;
                    ll_bgdpop_myrank.setVisibility(View.VISIBLE);
                    rankListInBigGameDetailAdapter.updateData(null);
                    loadData(REQUEST_RANK_MYFREND_SCORE);// 好友排行
                }
            }
        });
        // 再去其他大赛逛逛
        tv_go_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    BigGameInfo gameInfo = new BigGameInfo();
                    gameInfo.setName(title);
                    gameInfo.setTaskId(task_id);
                    gameInfo.setGuanka_id(guanka_id);
                    gameInfo.setGuanka(guankanum);
                    gameInfo.setTid(tournament_id);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gameinfo", gameInfo);
                    enterPage(TaskListActivity.class, bundle);
                }
            }
        });
        // 弹窗里的 消失
        v_ranklist_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSoFastClick()) {
                    popupWindow.dismiss();
                }
            }
        });
        /** 更新排行 */
        pst.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                try {
                    pageNo = 1;
                    LogUtil.i(TAG, "type：" + type);
                    if (type == 1) {
                        loadData(REQUEST_RANK_SOCORE);// 本关卡排行
                    } else if (type == 2) {
                        loadData(REQUEST_RANK_MYFREND_SCORE);// 好友排行
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                try {
                    // isMore is set only by handlerRankScore, so paging the friend ranking uses
                    // the flag from the last rank-score reply. Each pull-up moves pageNo forward
                    // by one before the request.
                    if (isMore) {
                        pageNo++;
                        LogUtil.i(TAG, "type：" + type);
                        if (type == 1) {
                            loadData(REQUEST_RANK_SOCORE);// 本关卡排行
                        } else if (type == 2) {
                            loadData(REQUEST_RANK_MYFREND_SCORE);// 好友排行
                        }

                    } else {
                        Tools.showInfo(context, R.string.no_more);
                        handler.sendEmptyMessage(104);
                    }
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        });
        iv_xb_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSoFastClick()) {
                    xbTaskDialog(xbTaskList);  //弹出框
                }
            }
        });
    }

    /**
     * Builds a fresh HttpUtils for each call with a 1000 ms cache expiry, starting from
     * RequestUtils' common parameters. Every callback gets the handler and the same flag, and the
     * handler switch uses that flag to pick the parsing method.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE:
                params.addQueryStringParameter("ucode",
                        biz.getUcode());
                params.addQueryStringParameter("paper_id", exeminationPaperId);
                http.send(
                        HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_URL,
                        params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_ANSWER_COMPLATE_RESULT_ABILITY_HANDLE));
                break;
            case REQUEST_RANK_SOCORE:
                // Only this request shows the loading dialog; each reply handler hides it through
                // message 102.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode",
                        biz.getUcode());
                params.addQueryStringParameter("guanka_id", guanka_id);
                params.addQueryStringParameter("examinationPaperId", exeminationPaperId);
                // Pages hold 10 entries, and currentPage is pageNo, starting at 1. The friend
                // ranking below uses the same paging.
                params.addQueryStringParameter("showCount", "10");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.GET_RANK_SCORE, params,
                        new MyHttpRequestCallBack(handler, REQUEST_RANK_SOCORE));
                break;
            case REQUEST_RANK_MYFREND_SCORE:
                params.addQueryStringParameter("ucode",
                        biz.getUcode());
                params.addQueryStringParameter("guanka_id", guanka_id);
                params.addQueryStringParameter("examinationPaperId", exeminationPaperId);
                params.addQueryStringParameter("showCount", "10");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.GET_RANK_MY_FRIEND_SCORE, params,
                        new MyHttpRequestCallBack(handler, REQUEST_RANK_MYFREND_SCORE));
                break;
            case REQUEST_GET_RED_HONOR:
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("tournament_id", tournament_id);
                params.addQueryStringParameter("guanka_id", guanka_id);
                params.addQueryStringParameter("task_id", task_id);
                params.addQueryStringParameter("examinationPaperId", exeminationPaperId);
                params.addQueryStringParameter("score", score);
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.GET_RED_HONOR, params,
                        new MyHttpRequestCallBack(handler, REQUEST_GET_RED_HONOR));
                break;
            // Unlike the other requests, this one sends no ucode. It depends only on the contest,
            // level, task, paper and score.
            case REQUEST_SHARE_RED_PACKET:
                params.addQueryStringParameter("tournament_id", tournament_id);
                params.addQueryStringParameter("guanka_id", guanka_id);
                params.addQueryStringParameter("task_id", task_id);
                params.addQueryStringParameter("examinationPaperId", exeminationPaperId);
                params.addQueryStringParameter("score", score);
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.SHARE_HIGH_REWARED, params,
                        new MyHttpRequestCallBack(handler, REQUEST_SHARE_RED_PACKET));
                break;
            // The model value "18" is sent as it stands; the reply is read from data.taskList in
            // xbTaskResultHandle.
            case REQUEST_XUE_BI_TASK_HANDLE:
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("model", "18");
                http.send(
                        HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_XUE_BI_TASK_URL,
                        params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_XUE_BI_TASK_HANDLE));
                break;

        }
    }

    /**
     * 初始化PopupWindow
     */
    private void initPopupWindow() {
        // Inflates the ranking popup once and keeps references to its list, the user's own row and
        // the close controls. showPopupWindow and the rank handlers reuse them.
        contentView = getLayoutInflater().inflate(
                R.layout.popupwindow_biggame_detail_ranklist, null);
        pst = (PullToRefreshListView) contentView
                .findViewById(R.id.lv_biggame_detail_pop);
        listViewRank = pst.getRefreshableView();
        ll_bgdpop_myrank = (LinearLayout) contentView
                .findViewById(R.id.ll_bgdpop_myrank);
        tv_bgdpop_nickname_d = (TextView) contentView
                .findViewById(R.id.tv_bgdpop_nickname_d);
        iv_bgdpop_icon_d = (ImageView) contentView
                .findViewById(R.id.iv_bgdpop_icon_d);
        tv_bgdpop_score_d = (TextView) contentView
                .findViewById(R.id.tv_bgdpop_score_d);
        tv_bgdpop_money_d = (TextView) contentView
                .findViewById(R.id.tv_bgdpop_money_d);
        tv_bgdpop_num_d = (TextView) contentView
                .findViewById(R.id.tv_bgdpop_num_d);
        tv_big_game_rank_text = (TextView) contentView.findViewById(R.id.tv_big_game_rank_text);
        v_ranklist_other = (TextView) contentView
                .findViewById(R.id.v_ranklist_other);
        tv_biggame_detail_pop_close = (TextView) contentView.findViewById(R.id.tv_biggame_detail_pop_close);
        popupWindow = new PopupWindow(contentView,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        // The anchor is taken from the activity layout, so this needs setContentView to have run
        // first. showPopupWindow shows the popup at the bottom of this view.
        parentActivity = findViewById(R.id.root_lin);
        // A focusable popup with a null background, sized to fill the screen, using the
        // animation_pop style.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setAnimationStyle(R.style.animation_pop);
    }

    private TextView tv_biggame_detail_pop_close;

    /**
     * 显示PopupWindow
     */
    private void showPopupWindow() {
        // Sets the close listener again on every show; it always dismisses the same popupWindow.
        popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);
        tv_biggame_detail_pop_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 能力展示
     */
    private void abilityResultHandle() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (abilityResult != null && !"".equals(abilityResult)) {
                if ("200".equals(abilityResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) abilityResult
                            .get("data");
                    List<Map<String, Object>> ability = (List<Map<String, Object>>) data
                            .get("ability_List");
                    if (ability != null) {
                        for (int i = 0; i < ability.size(); i++) {
                            Map<String, Object> map2 = ability.get(i);
                            AbilityModel model = new AbilityModel();
                            model.setAbility_value(StringUtils.toString(map2.get("ABILITY_VALUE")));
                            model.setAbility_id(StringUtils.toString(map2.get("ABILITY_ID")));
                            model.setABILITY_lable(StringUtils.toString(map2.get("ABILITY_LABEL")));
                            abilityModels.add(model);
                        }
                        showAbilityDetail(abilityModels);
                    } else {
                        tv_score_text2.setText("尚未获得能力标签数据哦");
                    }
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 按分数段和能力标签个数生成能力评价文字
     *
     * @param abilityModels 能力标签列表
     */
    private void showAbilityDetail(List<AbilityModel> abilityModels) {
        // Chooses a sentence template by score range and label count, using the labels in server
        // order. For example, score 70 with labels A, B and C gives "您的A、B很强，C有待加强。". A count
        // above five matches no case and sets an empty string. A score outside 0 to 100 gets the
        // no-data sentence.
        String textShow = "";
        if (abilityModels != null && abilityModels.size() > 0) {
            // setData has already replaced a missing score with "0" and parsed it, so this check
            // and parse repeat that step here.
            if ((score == null) || (score.equals(""))) {
                score = "0";
            }
            int scoreInt = Integer.parseInt(score);
            if (scoreInt >= 0 && scoreInt <= 60) {
                switch (abilityModels.size()) {
                    case 1:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "较强。";
                        break;
                    case 2:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "很强，"
                                + abilityModels.get(1).getABILITY_lable() + "有待加强。";
                        break;
                    case 3:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "很强，"
                                + abilityModels.get(1).getABILITY_lable()
                                + "、"
                                + abilityModels.get(2).getABILITY_lable() + "有待加强。";
                        break;
                    case 4:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "很强，"
                                + abilityModels.get(1).getABILITY_lable()
                                + "、"
                                + abilityModels.get(2).getABILITY_lable() + "有待加强，"
                                + abilityModels.get(3).getABILITY_lable() + "较弱。";
                        break;
                    case 5:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "很强，"
                                + abilityModels.get(1).getABILITY_lable()
                                + "、"
                                + abilityModels.get(2).getABILITY_lable() + "有待加强，"
                                + abilityModels.get(3).getABILITY_lable()
                                + "、"
                                + abilityModels.get(4).getABILITY_lable() + "较弱。";
                        break;
                }
            } else if (scoreInt >= 61 && scoreInt < 80) {
                switch (abilityModels.size()) {
                    case 1:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "较强。";
                        break;
                    case 2:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "很强。";
                        break;
                    case 3:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "很强，"
                                + abilityModels.get(2).getABILITY_lable() + "有待加强。";
                        break;
                    case 4:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "很强，"
                                + abilityModels.get(2).getABILITY_lable() + "、"
                                + abilityModels.get(3).getABILITY_lable() + "有待加强。";
                        break;
                    case 5:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "很强，"
                                + abilityModels.get(2).getABILITY_lable() + "、"
                                + abilityModels.get(3).getABILITY_lable() + "有待加强，"
                                + abilityModels.get(4).getABILITY_lable() + "较弱。";
                        break;
                }
            } else if (scoreInt >= 80 && scoreInt <= 100) {
                switch (abilityModels.size()) {
                    case 1:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "较强。";
                        break;
                    case 2:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "很强。";
                        break;
                    case 3:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "、"
                                + abilityModels.get(2).getABILITY_lable() + "很强。";
                        break;
                    case 4:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "、"
                                + abilityModels.get(2).getABILITY_lable() + "很强，"
                                + abilityModels.get(3).getABILITY_lable() + "有待加强。";
                        break;
                    case 5:
                        textShow = "您的" + abilityModels.get(0).getABILITY_lable()
                                + "、"
                                + abilityModels.get(1).getABILITY_lable() + "、"
                                + abilityModels.get(2).getABILITY_lable() + "很强，"
                                + abilityModels.get(3).getABILITY_lable()
                                + "、"
                                + abilityModels.get(4).getABILITY_lable() + "有待加强。";
                        break;
                }
            } else {
                textShow = "尚未获得能力标签数据哦";
            }
        } else {
            textShow = "尚未获得能力标签数据哦";
        }
        tv_score_text2.setText(textShow);
    }

    /**
     * 本关卡排行榜
     */
    private void handlerRankScore() {
        // Parses data.resultList into Rank rows. On page 1 it also fills the user's own row from
        // data.currentUserPd and clears rankList first, so later pages append to it. It then sets
        // isMore by comparing the list size with data.total.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            // Called on every reply, whether or not a pull was active, so the list never stays in
            // the refreshing state after a reply.
            pst.onRefreshComplete();
            if (rank_score != null && !"".equals(rank_score)) {
                if ("200".equals(rank_score.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) rank_score
                            .get("data");
                    if (pageNo == 1) {
                        Map<String, Object> MyselfDate = (Map<String, Object>) data
                                .get("currentUserPd");
                        if (MyselfDate != null && !"".equals(MyselfDate)) {
                            ll_bgdpop_myrank.setVisibility(View.VISIBLE);
                            tv_bgdpop_nickname_d.setText(StringUtils.toString(MyselfDate.get("NICKNAME")));
                            tv_bgdpop_num_d.setText(StringUtils.toStringInt(MyselfDate.get("currentRank")));
                            tv_bgdpop_score_d.setText(StringUtils.toString(MyselfDate.get("SCORE")) + "分");
                            // Unlike the score, the money field has the currency sign added in
                            // front of it.
                            tv_bgdpop_money_d.setText("￥" + StringUtils.toString(MyselfDate.get("MONEY")) + "");

                            imageLoader.displayImage(
                                    StringUtils.toReaLIcon(MyselfDate.get("ICON")), iv_bgdpop_icon_d, options);
                        } else {
                            ll_bgdpop_myrank.setVisibility(View.GONE);
                        }
                    }
                    if (pageNo == 1) {
                        if (rankList != null && rankList.size() > 0) {
                            rankList.clear();
                        }
                    }
                    int total = StringUtils.toInt(data.get("total"));
                    LogUtil.i(TAG, "本关排名----------tota：" + total);
                    List<Map<String, Object>> temp = (List<Map<String, Object>>) data
                            .get("resultList");
                    if (temp != null) {
                        for (int i = 0; i < temp.size(); i++) {
                            Map<String, Object> tempMap = temp.get(i);
                            Rank rank = new Rank();
                            rank.setUnickName(StringUtils.toString(tempMap.get("NICKNAME")));
                            rank.setUserScore(StringUtils.toString(tempMap.get("SCORE")));
                            rank.setUcode(StringUtils.toString(tempMap.get("UCODE")));
                            String icon = StringUtils.toString(tempMap.get("ICON"));
                            rank.setUserIcon(StringUtils.getImgUrl(icon));
                            rank.setUserId(StringUtils.toString(tempMap.get("USERID")));
                            rank.setMoney(StringUtils.toString(tempMap
                                    .get("MONEY")));
                            rankList.add(rank);
                        }

                        // While type is 0 this reply only updates the top-three preview under
                        // todayRank. After a tap, the preview stays as it was and only the popup
                        // list changes.
                        if (type == 0) {
                            showRankView(todayRank, rankList, showtv1);
                        }
                        rankListInBigGameDetailAdapter.updateData(rankList);
                        // The popup opens only on the first page after a tap and only when there
                        // are rows. Later pages refresh the list inside the popup, which is
                        // already open.
                        if (pageNo == 1 && type != 0) {
                            if (rankList.size() > 0) {
                                showPopupWindow();
                            }
                        }
                    }
                    // For example, total 25 with pages of 10 gives sizes of 10, 20 and then 25.
                    // isMore is true after pages 1 and 2 and false after page 3, so the next
                    // pull-up shows the no-more message.
                    if (rankList.size() < total) {
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 全部好友排行榜
     */
    private void handlerRankFriendScore() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            pst.onRefreshComplete();
            if (rank_frend_score != null && !"".equals(rank_frend_score)) {
                if ("200".equals(rank_frend_score.get("code"))) {
                    Map<String, Object> data2 = (Map<String, Object>) rank_frend_score
                            .get("data");
                    if (pageNo == 1) {
                        Map<String, Object> MyselfDate = (Map<String, Object>) data2
                                .get("currentUserPd");
                        if (MyselfDate != null && !"".equals(MyselfDate)) {
                            ll_bgdpop_myrank.setVisibility(View.VISIBLE);
                            tv_bgdpop_nickname_d.setText(StringUtils.toString(MyselfDate.get("NICKNAME")));
                            tv_bgdpop_num_d.setText(StringUtils.toStringInt(MyselfDate.get("currentRank")));
                            tv_bgdpop_score_d.setText(StringUtils.toString(MyselfDate.get("SCORE")));
                            tv_bgdpop_money_d.setText("￥" + StringUtils.toString(MyselfDate.get("MONEY")) + "");

                            imageLoader.displayImage(
                                    StringUtils.toReaLIcon(MyselfDate.get("ICON")), iv_bgdpop_icon_d, options);
                        } else {
                            ll_bgdpop_myrank.setVisibility(View.GONE);
                        }
                    }
                    if (pageNo == 1) {
                        if (rankList2 != null && rankList2.size() > 0) {
                            rankList2.clear();
                        }
                    }
                    int total = StringUtils.toInt(data2.get("total"));
                    LogUtil.i(TAG, "好友排名-------------total：" + total);
                    List<Map<String, Object>> temp2 = (List<Map<String, Object>>) data2
                            .get("resultList");
                    LogUtil.i(TAG, temp2.toString());
                    if (temp2 != null) {
                        for (int i = 0; i < temp2.size(); i++) {
                            Map<String, Object> tempMap = temp2.get(i);
                            Rank rank = new Rank();
                            rank.setUnickName(StringUtils.toString(tempMap
                                    .get("NICKNAME")));
                            rank.setUserScore(StringUtils.toString(tempMap
                                    .get("SCORE")));
                            rank.setUcode(StringUtils.toString(tempMap
                                    .get("UCODE")));
                            String icon = StringUtils.toString(tempMap
                                    .get("ICON"));
                            rank.setUserIcon(StringUtils.getImgUrl(icon));
                            rank.setUserId(StringUtils.toString(tempMap
                                    .get("USERID")));
                            rank.setMoney(StringUtils.toString(tempMap
                                    .get("MONEY")));
                            rankList2.add(rank);
                        }
                        // 总排行
                        showRankView(todayAllRank, rankList2, showtv2);

                        // Points the shared popup adapter at rankList2. While type is 0, the reply
                        // handled last decides what the adapter holds.
                        rankListInBigGameDetailAdapter.updateData(rankList2);
                        if (pageNo == 1 && type != 0) {
                            if (rankList2.size() > 0) {
                                showPopupWindow();
                            }
                        }
                    }
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 总排行显示view
     */
    private void showRankView(View ranks, List<Rank> lists, TextView tv) {
        try {
            LinearLayout llRank1, llRank2, llRank3;
            ImageView ivUsericon1, ivUsericon2, ivUsericon3;
            TextView tv_nodata;
            llRank1 = (LinearLayout) ranks.findViewById(R.id.ll_rank1);
            llRank2 = (LinearLayout) ranks.findViewById(R.id.ll_rank2);
            llRank3 = (LinearLayout) ranks.findViewById(R.id.ll_rank3);
            ivUsericon1 = (ImageView) ranks
                    .findViewById(R.id.iv_rank_usericon1);
            ivUsericon2 = (ImageView) ranks
                    .findViewById(R.id.iv_rank_usericon2);
            ivUsericon3 = (ImageView) ranks
                    .findViewById(R.id.iv_rank_usericon3);
            tv_nodata = (TextView) ranks.findViewById(R.id.tv_no_data);

            if (lists.size() >= 3) {
                llRank1.setVisibility(View.VISIBLE);
                llRank2.setVisibility(View.VISIBLE);
                llRank3.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);

                imageLoader.displayImage(lists.get(0).getUserIcon(),
                        ivUsericon1, teacher_icon_options);
                imageLoader.displayImage(lists.get(1).getUserIcon(),
                        ivUsericon2, teacher_icon_options);
                imageLoader.displayImage(lists.get(2).getUserIcon(),
                        ivUsericon3, teacher_icon_options);
            } else if (lists.size() == 2) {
                llRank1.setVisibility(View.VISIBLE);
                llRank2.setVisibility(View.VISIBLE);
                llRank3.setVisibility(View.INVISIBLE);
                tv_nodata.setVisibility(View.GONE);

                imageLoader.displayImage(lists.get(0).getUserIcon(),
                        ivUsericon1, teacher_icon_options);
                imageLoader.displayImage(lists.get(1).getUserIcon(),
                        ivUsericon2, teacher_icon_options);
            } else if (lists.size() == 1) {
                llRank1.setVisibility(View.VISIBLE);
                llRank2.setVisibility(View.INVISIBLE);
                llRank3.setVisibility(View.INVISIBLE);
                tv_nodata.setVisibility(View.GONE);

                imageLoader.displayImage(lists.get(0).getUserIcon(),
                        ivUsericon1, teacher_icon_options);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 获取到的荣耀！
     */
    private void handlerGetHonor() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (get_honore != null && !"".equals(get_honore)) {
                if ("200".equals(get_honore.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) get_honore
                            .get("data");
                    Map<String, Object> temp = (Map<String, Object>) data
                            .get("resultData");
                    popstate = StringUtils.toInt(temp.get("getSuccess"));
                    if (popstate == 1) {
                        getHonorIcon = StringUtils.toString(temp.get("icon"));
                        getHonorName = StringUtils.toString(temp.get("name"));
                        createAlertDialog(1);

                        // Sets up the automatic close described in the DELAYTIME case; onDestroy
                        // removes this message if the activity ends first.
                        handler.sendEmptyMessageDelayed(DELAYTIME, 5000);
                    }
                } else {
                    Tools.showInfo(context, "荣誉获取失败");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 奖学金分享数据，取分享图标
     */
    private void handlerShareRMD() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (share_money != null && !"".equals(share_money)) {
                if ("200".equals(share_money.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) share_money
                            .get("data");
                    Map<String, Object> temp = (Map<String, Object>) data
                            .get("data");

                    share_Icon = StringUtils.toReaLIcon(temp.get("taskSIcon"));
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 分享对话框
     */
    private void showDialog() {
        String text = "我成功完成了" + title + "大赛" + guankanum + "关的挑战，得到" + score
                + "分，还拿到了奖学金！你还在犹豫什么？我随时迎接接受你们的挑战！";
        String shareIcon = share_Icon;
        String sharetitle = "你能打破的记录嘛！";
        // The paper, money, tournament, level, task and link values are added to the base URL with
        // "&" separators, in the order written here.
        String shareUrl = RequestConstant.deseshareUrl2 + "&eid="
                + exeminationPaperId + "&tournament_money=" + money
                + "&tournament_id=" + tournament_id + "&guanka_id="
                + guanka_id + "&task_id=" + task_id + "&tasklink_id="
                + linkid;
        ShareUtils.showShare(false, null, context, handler, sharetitle, text,
                shareIcon, shareUrl, false);
    }

    /**
     * 显示荣耀对话框
     */
    private void createAlertDialog(int flag) {
        if (dlg != null) {
            dlg.dismiss();
            dlg = null;
        }
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.pop_honor);
        TextView tvMessage = (TextView) window
                .findViewById(R.id.tv_honor_descript);
        LinearLayout linshare = (LinearLayout) window
                .findViewById(R.id.ll_dialog);

        tvMessage.setText("获得了" + getHonorName);
        ImageView honorimg = (ImageView) window
                .findViewById(R.id.iv_pop_honor);

        // The honor icon goes through getImgUrl here, while the user's own avatar in the popup
        // goes through toReaLIcon.
        imageLoader.displayImage(StringUtils.getImgUrl(getHonorIcon),
                honorimg, options);// 显示图片
        linshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
    }

    /**
     * 挑战下一关弹框
     */
    private void toChallengeNextGuanDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.congratulation_to_you_to_challenge_next_dialog);
        // 两个按钮都只关闭弹框
        Button btn_change_sure = (Button) window
                .findViewById(R.id.btn_change_sure);
        Button btn_change_cancle = (Button) window
                .findViewById(R.id.btn_change_cancle);
        btn_change_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_change_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Removing all pending messages drops the 5000 ms DELAYTIME message and any queued replies, so
     * none of them reach views after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 学币任务列表结果处理
     */
    private void xbTaskResultHandle() {
        try {
            Boolean isFirst = true;
            if (progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            if (xbTaskResult != null && !"".equals(xbTaskResult)) {
                if ("200".equals(xbTaskResult.get("code"))) {
                    // isFirst depends only on whether xbTaskList already holds tasks. If the first
                    // reply had no tasks, the next reply is also treated as the first, and nothing
                    // is compared.
                    if (xbTaskList.size() > 0) {
                        xbTaskList.clear();
                        no_complete2.clear();
                        isFirst = false;
                    }
                    // Created fresh on every reply, so ifHaveNewTask compares only with the latest
                    // reply's completed tasks.
                    have_complete = new ArrayList<>();
                    Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
                    List<Map<String, Object>> temp = (List<Map<String, Object>>) data.get("taskList");
                    for (int i = 0; i < temp.size(); i++) {
                        Map<String, Object> tempMap = temp.get(i);
                        TaskEntity taskEntity = new TaskEntity();
                        String isdone = StringUtils.toInt(tempMap.get("isDone")) + "";
                        taskEntity.setIsDone(isdone);
                        taskEntity.setTASK_DESC(StringUtils.toString(tempMap.get("TASK_DESC")));
                        taskEntity.setMODEL_ID(StringUtils.toInt(tempMap.get("MODEL_ID")) + "");
                        taskEntity.setDoneNum(StringUtils.toInt(tempMap.get("doneNum")) + "");
                        taskEntity.setTASK_TYPE(StringUtils.toInt(tempMap.get("TASK_TYPE")) + "");
                        taskEntity.setTASK_NAME(StringUtils.toString(tempMap.get("TASK_NAME")));
                        taskEntity.setID(StringUtils.toInt(tempMap.get("ID")) + "");
                        taskEntity.setTASK_REWARD(StringUtils.toInt(tempMap.get("TASK_REWARD")) + "");
                        taskEntity.setISOPEN(StringUtils.toInt(tempMap.get("ISOPEN")) + "");
                        taskEntity.setTASK_NUM(StringUtils.toInt(tempMap.get("TASK_NUM")) + "");
                        xbTaskList.add(taskEntity);
                        // A task counts as done only when isDone converts to exactly "1"; any
                        // other number, 0 included, counts as unfinished.
                        if (isFirst) {
                            if (!taskEntity.getIsDone().equals("1")) {
                                no_complete.add(taskEntity);
                            }
                        } else {
                            if (taskEntity.getIsDone().equals("1")) {
                                have_complete.add(taskEntity);
                            } else {
                                no_complete2.add(taskEntity);
                            }
                        }
                    }
                    // The badge that opens the task list is shown only when the reply contained at
                    // least one task.
                    if (xbTaskList == null || xbTaskList.size() <= 0) {
                        iv_xb_task.setVisibility(View.GONE);
                    } else {
                        iv_xb_task.setVisibility(View.VISIBLE);
                    }
                    // Example: the first reply has tasks 7 and 9 unfinished, so no_complete is [7,
                    // 9]. After a share, 9 is done, so have_complete is [9] and no_complete2 is
                    // [7]. ifHaveNewTask sets hPosition to 1, the dialog announces task 9, and
                    // no_complete becomes [7].
                    if (!isFirst) {
                        if (ifHaveNewTask()) {//判断之前未完成的任务是否有新完成的
                            xbTaskDoneDialog(no_complete.get(hPosition));
                        }
                        if (no_complete2.size() > 0) {
                            no_complete.clear();
                            for (int o = 0; o < no_complete2.size(); o++) {
                                no_complete.add(no_complete2.get(o));
                            }
                        } else {
                            no_complete.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Compares IDs to find the first task in no_complete that also appears in have_complete. Its
     * index goes into hPosition and both loops stop. When several tasks became done, only the
     * first in no_complete order is reported, and hPosition is left unchanged when nothing
     * matches.
     */
    public Boolean ifHaveNewTask() {
        Boolean res = false;
        if (no_complete.size() > 0) {
            for (int i = 0; i < no_complete.size(); i++) {
                if (have_complete.size() > 0) {
                    for (int j = 0; j < have_complete.size(); j++) {
                        if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
                            hPosition = i;
                            res = true;
                            break;
                        }
                    }
                    if (res) {
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * 学币任务列表dialog
     */
    private void xbTaskDialog(List<TaskEntity> xbTaskList) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_xue_bi_task_layout);
        ImageView iv_dismiss = (ImageView) window
                .findViewById(R.id.iv_dismiss);
        ListView lv_task_list = (ListView) window
                .findViewById(R.id.lv_task_list);

        XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(
                context, xbTaskList);
        lv_task_list.setAdapter(taskListAdapter);

        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Shows a new dialog with the finished task's description and reward. Both the close icon and
     * the confirm button only dismiss it.
     */
    private void xbTaskDoneDialog(TaskEntity taskEntity) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置布局
        window.setContentView(R.layout.dialog_xue_bi_haha_layout);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
        // Html.fromHtml applies the font colors, so the description is shown in a different color
        // from the text around it. Description and reward are inserted without escaping.
        String text_xbhaha = "<font color='#333333'>" + "恭喜你完成学分任务" +
                "</font><font color='#F98300'>" +
                taskEntity.getTASK_DESC() + "</font>" +
                "<font color='#333333'>，" +
                "获得" + taskEntity.getTASK_REWARD() + "个学分" +
                "</font>";
        tv_text.setText(Html.fromHtml(text_xbhaha));
        iv_dismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }
}
