/*
 * Shows the detail page of one competition inside its host activity: a banner of images or a
 * video, the description and deadlines, tutors, a bar chart and list of the ranked clubs with like
 * buttons, the personal leaderboard, comments, related competitions and a credit-task popup.
 * setData reads the arguments into gameInfo, registers a broadcast receiver and starts the first
 * requests through loadData. Each request passes its own constant to MyHttpRequestCallBack, and
 * the single handler switches on that same constant, stores the parsed map in a field and calls
 * the matching handle method. The detail response then starts the task, comment and
 * related-competition requests, because they need fields it fills. Like taps, broadcasts, returns
 * from child screens and a successful sign-up all lead to reloads that redraw the affected
 * sections.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AlreadyCompetitorsActivity;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.BigGameRankListActivity;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.EveryoneSayActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.MentorListActivity;
import cn.melnotec.app.traindd2.activity.MyAbilityTeamActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.TaskListActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.adapter.BigGameDetailRelatedGameAdapter;
import cn.melnotec.app.traindd2.adapter.GameDetailEveryOneSayListAdapter;
import cn.melnotec.app.traindd2.adapter.VideoListAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class BigGameDetailNameFragment extends BaseFragment {
    private static final String TAG = "BigGameDetailNameFragment";
    private VideoListAdapter adapter;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;
    @ViewInject(R.id.vp_main_recommend)
    private ViewPager vpRecommend;
    @ViewInject(R.id.ic_main_recommend)
    private View ic_main_recommend;
    /**
     * Container of the personal leaderboard. showRankView finds the three avatar slots inside it
     * and hides the whole container when the list is empty, and a tap on it opens the full ranking
     * screen.
     */
    @ViewInject(R.id.todayRank)
    private View todayRank;
    @ViewInject(R.id.tv_singleManRank)
    TextView tv_singleManRank;
    @ViewInject(R.id.view_singleMan_divider)
    private View view_singleMan_divider;
    @ViewInject(R.id.iv_game_desc_more)
    private ImageView iv_game_desc_more;
    @ViewInject(R.id.tv_game_desc_more)
    private TextView tv_game_desc_more;
    /**
     * Holds the four-slot club bar chart; showClubListView hides it when no club has joined and
     * shows it otherwise.
     */
    @ViewInject(R.id.rank_graph)
    private RelativeLayout rank_graph;
    /**
     * Only its layout height is read. showGraph uses that height as the full bar height that every
     * club's bar is scaled against.
     */
    @ViewInject(R.id.tv_graph_bg_01)
    private TextView tv_graph_bg_01;
    /**
     * The views ending in _01 to _04 form four identical chart slots for ranks one to four.
     * showGraph fills one slot per club and makes its group visible, and MyGraphOnClickListener
     * toggles the like on the slot with the same index.
     */
    @ViewInject(R.id.rl_club_01)
    private RelativeLayout rl_club_01;
    @ViewInject(R.id.tv_club_name_01)
    private TextView tv_club_name_01;
    @ViewInject(R.id.tv_num_mark_01)
    private TextView tv_num_mark_01;
    @ViewInject(R.id.tv_graph_01)
    private TextView tv_graph_01;
    @ViewInject(R.id.iv_zan_01)
    private ImageView iv_zan_01;
    /**
     * The "+1" label of slot one; showAnimation floats it upward and takes it out of the layout
     * when the animation ends.
     */
    @ViewInject(R.id.tv_jia_01)
    private TextView tv_jia_01;
    @ViewInject(R.id.tv_num_good_01)
    private TextView tv_num_good_01; // 点赞数
    @ViewInject(R.id.rl_club_02)
    private RelativeLayout rl_club_02;
    @ViewInject(R.id.tv_club_name_02)
    private TextView tv_club_name_02;
    @ViewInject(R.id.tv_num_mark_02)
    private TextView tv_num_mark_02;
    @ViewInject(R.id.tv_graph_02)
    private TextView tv_graph_02;
    @ViewInject(R.id.iv_zan_02)
    private ImageView iv_zan_02;
    @ViewInject(R.id.tv_jia_02)
    private TextView tv_jia_02;
    @ViewInject(R.id.tv_num_good_02)
    private TextView tv_num_good_02;
    @ViewInject(R.id.rl_club_03)
    private RelativeLayout rl_club_03;
    @ViewInject(R.id.tv_club_name_03)
    private TextView tv_club_name_03;
    @ViewInject(R.id.tv_num_mark_03)
    private TextView tv_num_mark_03;
    @ViewInject(R.id.tv_graph_03)
    private TextView tv_graph_03;
    @ViewInject(R.id.iv_zan_03)
    private ImageView iv_zan_03;
    @ViewInject(R.id.tv_jia_03)
    private TextView tv_jia_03;
    @ViewInject(R.id.tv_num_good_03)
    private TextView tv_num_good_03;
    @ViewInject(R.id.rl_club_04)
    private RelativeLayout rl_club_04;
    @ViewInject(R.id.tv_club_name_04)
    private TextView tv_club_name_04;
    @ViewInject(R.id.tv_num_mark_04)
    private TextView tv_num_mark_04;
    @ViewInject(R.id.tv_graph_04)
    private TextView tv_graph_04;
    @ViewInject(R.id.iv_zan_04)
    private ImageView iv_zan_04;
    @ViewInject(R.id.tv_jia_04)
    private TextView tv_jia_04;
    @ViewInject(R.id.tv_num_good_04)
    private TextView tv_num_good_04;
    /**
     * Hidden once the detail response says the user has applied. Its click runs the login, school
     * and user-type checks before choosing one of the three join dialogs.
     */
    @ViewInject(R.id.btn_invite_club)
    private Button btn_invite_club;// 邀请战队参赛 我要参赛
    @ViewInject(R.id.tv_invite_club)
    private TextView tv_invite_club;
    /**
     * Rows for clubs five to eight are inflated into this layout by addClubItemView, after
     * showClubListView empties it.
     */
    @ViewInject(R.id.ll_club)
    private LinearLayout ll_club;// 其他参赛团布局
    /**
     * Made visible only when more than eight clubs are listed; it opens the full club list for a
     * result with request code 4099.
     */
    @ViewInject(R.id.tv_more_club)
    private TextView tv_more_club;// 更多参赛团
    @ViewInject(R.id.btn_talk_about)
    private TextView btn_talk_about; // 大家在说
    @ViewInject(R.id.club_ranking_reguler)
    private TextView clubRangkingReguler;
    /**
     * Shows the stage number from taskEntity once the task response arrives, and opens the task
     * list on click.
     */
    @ViewInject(R.id.tv_current_guanka)
    private Button tv_current_guanka;// 当前挑战关卡
    @ViewInject(R.id.tv_scholarship)
    private TextView tv_scholarship;
    @ViewInject(R.id.ll_teachers)
    private LinearLayout ll_teachers;// 显示导师的布局
    @ViewInject(R.id.iv_teacher_01)
    private ImageView iv_teacher_01; // 导师头像
    @ViewInject(R.id.tv_teacher_name_01)
    private TextView tv_teacher_name_01; // 导师姓名
    @ViewInject(R.id.rl_teacher_01)
    private RelativeLayout rl_teacher_01;
    @ViewInject(R.id.rl_teacher_02)
    private RelativeLayout rl_teacher_02;
    @ViewInject(R.id.tv_teacher_name_02)
    private TextView tv_teacher_name_02;
    @ViewInject(R.id.iv_teacher_02)
    private ImageView iv_teacher_02;
    @ViewInject(R.id.rl_teacher_03)
    private RelativeLayout rl_teacher_03;
    @ViewInject(R.id.iv_teacher_03)
    private ImageView iv_teacher_03;
    @ViewInject(R.id.tv_teacher_name_03)
    private TextView tv_teacher_name_03;
    @ViewInject(R.id.rl_teacher_04)
    private RelativeLayout rl_teacher_04;
    @ViewInject(R.id.iv_teacher_04)
    private ImageView iv_teacher_04;
    @ViewInject(R.id.tv_teacher_name_04)
    private TextView tv_teacher_name_04;
    @ViewInject(R.id.tv_deadline)
    private TextView tv_deadline; //报名截止日期
    @ViewInject(R.id.tv_game_starts)
    private TextView tv_game_starts; // 比赛开始日期
    @ViewInject(R.id.tv_game_desc)
    private TextView tv_game_desc; // 赛事介绍
    @ViewInject(R.id.ll_challenge_club)
    private LinearLayout ll_challenge_club;
    @ViewInject(R.id.rl_talk_about)
    private RelativeLayout rl_talk_about;
    /**
     * Scrolled slightly after inflation, and hidden together with the other page parts while the
     * video player is laid out to fill the parent.
     */
    @ViewInject(R.id.scroll_view)
    private ScrollView scroll_view;
    /**
     * Created anew on each join tap when the user has no school set; the shared click listener
     * dismisses it.
     */
    school_popwindow schoolPopwindow;
    @ViewInject(R.id.tv_challenge_club_title)
    private TextView tv_challenge_club_title;
    @ViewInject(R.id.ll_teacher_title)
    private LinearLayout ll_teacher_title;
    @ViewInject(R.id.view_teatcher_divider)
    private View view_teatcher_divider;
    @ViewInject(R.id.ll_related_game)// 显示相关赛事的布局
    private LinearLayout ll_related_game;
    @ViewInject(R.id.list_related_game)// 相关赛事列表
    private NoScrollListView list_related_game;
    @ViewInject(R.id.ll_everyone_say_top)
    private LinearLayout ll_everyone_say_top;
    @ViewInject(R.id.list_everyone_say)
    private NoScrollListView list_everyone_say;
    @ViewInject(R.id.tv_everyone_say_more)
    private TextView tv_everyone_say_more;
    private BigGameDetailRelatedGameAdapter relatedGameAdapter;
    /**
     * The same list instance the related-game adapter was built with. It is cleared and refilled
     * in place and then passed to updateData, so the adapter always sees the latest rows.
     */
    private List<BigGameInfo> listRelatedGame;
    // 战队点赞
    private Map<String, Object> zanResult;
    /**
     * Each of the result maps below holds the last parsed response for one request. The handler
     * writes it from msg.obj before calling the matching handle method, and that method reads only
     * the field, never the message.
     */
    private Map<String, Object> everyoneSayResult;
    private BigGameInfo gameInfo;
    private Map<String, Object> picAndVideoResult; // 赛事推荐
    private Map<String, Object> myBigGameDetailResult;// 获取赛事详情
    private Map<String, Object> myAbilityTeamResult;// 获取企业实践创赛组队
    private Map<String, Object> clubListResult; // 已参赛团
    private Map<String, Object> singleManResult; // 个人挑战榜
    private Map<String, Object> signUpResult; // 大赛报名结果
    private Map<String, Object> videoListResult;
    private Map<String, Object> collectGameResult; // 收藏比赛
    private Map<String, Object> taskResult; // 当前挑战
    private Map<String, Object> createRewardResult; // 推荐队员获得的高能奖
    private Map<String, Object> resultRelatedGame;
    /**
     * Banner entries. It starts with one blank placeholder from initNeedInit, which showImageTheme
     * removes before adding the real themes.
     */
    private List<ClubThemeAndVideo> recommends;
    /**
     * views holds one ImageView per banner page and dots one indicator per page, index for index;
     * updateRecomment rebuilds both lists from recommends.
     */
    private List<ImageView> dots;
    private List<ImageView> views;
    /**
     * Index of the dot shown as selected, which is the one set disabled; setCurrentDot moves it.
     */
    private int currentIndex = 0;
    /**
     * Page the next carousel tick will show. onPageSelected sets it to the page the pager lands
     * on, so manual swipes and the timer share one position.
     */
    private int current = 0;
    private InnerReceiver receiver;
    /**
     * Last task parsed by handleTaskResult. It stays null until that response arrives, which is
     * why the more-clubs click checks it before reading rise_clubs.
     */
    private TaskEntity taskEntity;
    private DisplayImageOptions teacher_icon_options;
    /**
     * Ranked clubs from the joined-club response, kept in server order. Index 0 is the leader
     * whose value scales every bar, and the like listeners index into this list by slot number.
     */
    private List<Club> clubs;
    private DisplayImageOptions club_icon_options;
    // 获取战队id
    private String getClubIdString;
    private String categoryccode;
    private String categorypcode;
    private Map<String, Object> xbTaskResult;
    private List<TaskEntity> xbTaskList;
    /**
     * Tasks not done as of the previous credit-task response; compared with have_complete to find
     * a task finished since then.
     */
    private List<TaskEntity> no_complete;
    /**
     * Tasks not done in the current response; copied into no_complete after the comparison so the
     * next response is compared against them.
     */
    private List<TaskEntity> no_complete2;
    /**
     * Tasks done in the current response; recreated on every credit-task response.
     */
    private List<TaskEntity> have_complete;
    /**
     * Player layouts built in setData: layoutParams1 fills the parent and layoutParams2 is the
     * 200dp inline height.
     */
    RelativeLayout.LayoutParams layoutParams1;
    RelativeLayout.LayoutParams layoutParams2;
    private boolean isViewFullScreen;
    private GameDetailEveryOneSayListAdapter everyOneSayListAdapter; // 大家再说评论列表
    private List<Comment> dataEveryoneSay;
    private boolean operateLimitFlag = false;
    /**
     * Index into no_complete that ifHaveNewTask sets for the task that has just been completed.
     */
    private int hPosition;

    /**
     * Bound to the looper of the thread that constructs the fragment, it carries both the banner
     * timer and every network response. Each response case stores msg.obj in its field, logs it
     * and calls the matching parser. Any exception from a parser is caught below, so one malformed
     * response leaves the page as it was instead of crashing it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Carousel tick: it shows page current and advances current, switching back to
                    // page 0 once current reaches views.size(). It then posts itself again after
                    // PHOTO_CHANGE_TIME ms, and keeps doing so until onDestroy removes the
                    // handler's pending messages.
                    case MSG_CHANGE_PHOTO:
                        if (current < views.size()) {
                            vpRecommend.setCurrentItem(current++);
                        } else {
                            current = 0;
                            vpRecommend.setCurrentItem(0);
                        }
                        handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
                        break;
                    case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
                        picAndVideoResult = (Map<String, Object>) msg.obj;
                        if (picAndVideoResult != null) {
                            LogUtil.i(TAG, "推荐广告：" + picAndVideoResult.toString());
                        }
                        handlePicAndVideoResult();
                        break;
                    case REQUEST_BIG_GAME_DETAIL_HANDLER:
                        myBigGameDetailResult = (Map<String, Object>) msg.obj;
                        if (myBigGameDetailResult != null) {
                            LogUtil.i(TAG, "赛事详情：" + myBigGameDetailResult.toString());
                        }
                        handleBigGameDetailResult();
                        break;
                    case REQUEST_TASK_HANDLER:
                        taskResult = (Map<String, Object>) msg.obj;
                        if (taskResult != null) {
                            LogUtil.i(TAG, "当前挑战：" + taskResult.toString());
                        }
                        handleTaskResult();
                        break;
                    case REQUEST_JOINED_CLUB_LIST_HANDLER:
                        clubListResult = (Map<String, Object>) msg.obj;
                        if (clubListResult != null) {
                            LogUtil.i(TAG, "已参赛团：" + clubListResult.toString());
                        }
                        handleClubListResult();
                        break;
                    case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
                        singleManResult = (Map<String, Object>) msg.obj;
                        if (singleManResult != null) {
                            LogUtil.i(TAG, "个人挑战榜：" + singleManResult.toString());
                        }
                        handleSingleManResult();
                        break;
                    case REQUEST_CLUB_ZAN_HANDLER:
                        zanResult = (Map<String, Object>) msg.obj;
                        if (zanResult != null) {
                            LogUtil.i(TAG, "参赛团点赞：" + zanResult.toString());
                        }
                        handleZanResult();
                        break;
                    case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
                        signUpResult = (Map<String, Object>) msg.obj;
                        if (signUpResult != null) {
                            LogUtil.i(TAG, "个人参赛：" + signUpResult.toString());
                        }
                        handleSignUpResult();
                        break;
                    case REQUEST_BIG_GAME_VIDEO_HANDLER:
                        videoListResult = (Map<String, Object>) msg.obj;
                        if (videoListResult != null) {
                            LogUtil.i(TAG, "优秀作品：" + videoListResult.toString());
                        }
                        break;
                    case REQUEST_COLLECTE_BIG_GAME_HANDLER:
                        collectGameResult = (Map<String, Object>) msg.obj;
                        if (collectGameResult != null) {
                            LogUtil.i(TAG, "收藏：" + collectGameResult.toString());
                        }
                        break;
                    case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
                        createRewardResult = (Map<String, Object>) msg.obj;
                        if (createRewardResult != null) {
                            LogUtil.i(TAG, "推荐高能奖：" + createRewardResult.toString());
                        }
                        createRewardResultHandle();
                        break;
                    case REQUEST_GAME_RELATED_HANDLER:
                        resultRelatedGame = (Map<String, Object>) msg.obj;
                        if (resultRelatedGame != null) {
                            LogUtil.i(TAG, "相关赛事:" + resultRelatedGame.toString());
                        }
                        bigGameListResultHandle();
                        break;
                    case REQUEST_EVERYONESAY_RESULT_HANDLE:
                        everyoneSayResult = (Map<String, Object>) msg.obj;
                        if (everyoneSayResult != null) {
                            LogUtil.i(TAG, "大家在说：" + everyoneSayResult.toString());
                        }
                        EveryoneSayResultHandle();
                        break;
                    case REQUEST_MYABILITYTEAM_RESULT_HANDLEB:
                        myAbilityTeamResult = (Map<String, Object>) msg.obj;
                        if (myAbilityTeamResult != null) {
                            LogUtil.i(TAG, "企业实践奖拉团参赛：" + myAbilityTeamResult.toString());
                        }
                        break;
                    // Share callback: msg.obj is the platform and arg1 is 1 for success, 2 for
                    // error and 3 for cancel. Only success reports the share to AnalysisTools,
                    // with the competition id and the user code.
                    case 103: // 分享结果
                        Platform platform = (Platform) msg.obj;
                        operateLimitFlag = false;
                        switch (msg.arg1) {
                            case 1:
                                Tools.showInfo(context, "分享成功");
                                AnalysisTools.shareSuccess(context, "5", gameInfo.getTid(), biz.getUcode(), "");
                                AnalysisTools.sendMessage2(biz.getUcode(), "1", "5", gameInfo.getTid(), "分享能力大赛");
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
                    // Credit-task response. xbTaskResultHandle compares it with the previous one
                    // to decide whether to show the task-done dialog.
                    case REQUEST_XUE_BI_TASK_HANDLE:
                        xbTaskResult = (Map<String, Object>) msg.obj;
                        if (xbTaskResult != null) {
                            LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
                        }
                        xbTaskResultHandle();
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

    /**
     * Shared listener for the school popup. Its button opens the profile editor so the user can
     * set a school, and the close view and the two other views only dismiss the popup.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.school_popwindow_button) {
                Intent intent = new Intent(getActivity(), MyCenterEditor.class);
                startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (view.getId() == R.id.school_popwindow_delete
                    || view.getId() == R.id.school_popwindow_view1
                    || view.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }
        }
    };

    /**
     * init() binds the injected views before setData and addListeners use them. The small smooth
     * scroll runs right after inflation. Any exception is passed to ExceptionUtil and the inflated
     * view is still returned.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.big_game_detail_fragment_works,
                    container, false);
            this.init();
            scroll_view.smoothScrollTo(0, 20);
            this.setData();
            this.addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * When passed in, it replaces the competition id from other arguments and is forwarded to the
     * task list and to the team screens.
     */
    private SaveProEntity saveProEntity;
    /**
     * Entry source from the arguments. "5" also reads the category codes and enables the coupon
     * flows, and "5" or "6" lets a successful sign-up finish the coupon.
     */
    private String frompage;
    /**
     * Read together with frompage "5": "15" makes the detail response request the team pull, and
     * "16" makes it sign the user up at once.
     */
    private String coupon_get_type;

    /**
     * Later argument keys override earlier ones. A "saveProEntity" argument replaces a gameInfo
     * built from "id", which replaces one passed as "bgitem", and the last two leave only the id
     * set until the detail response fills in the rest.
     */
    @Override
    protected void setData() {
        try {
            // 注册广播
            receiver = new InnerReceiver();
            // The receiver listens for two club-update actions and a login action, and all three
            // reload the detail. It is unregistered in onDestroy.
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melnotec.traindd.biggameclubs.updata");
            filter.addAction("cn.melnotec.traindd.biggameclubs.updata1");
            filter.addAction("cn.melnotec.traindd.login");
            context.registerReceiver(receiver, filter);
            // Full-screen and inline layouts for the player; the toggle handler in playVideo
            // switches between them.
            layoutParams1 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
            layoutParams2 = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    DensityUtil.dip2px(context, 200));
            // Every key below is optional; a missing key leaves the field at its current value.
            Bundle bundle = getArguments();
            if (bundle != null && bundle.containsKey("bgitem")) {
                gameInfo = (BigGameInfo) bundle.getSerializable("bgitem");
            }
            if (bundle != null && bundle.containsKey("id")) {
                gameInfo = new BigGameInfo();
                gameInfo.setTid((String) bundle.get("id"));
            }
            if (bundle != null && bundle.containsKey("club_game_club_id")) {
                club_game_club_id = bundle.getString("club_game_club_id");
            }
            if (bundle != null && bundle.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) bundle
                        .getSerializable("saveProEntity");
                gameInfo = new BigGameInfo();
                gameInfo.setTid(saveProEntity.getObjid());
            }
            if (bundle != null && bundle.containsKey("couponsid")) {
                couponsid = bundle.getString("couponsid");
            }
            if (bundle != null && bundle.containsKey("frompage")) {
                frompage = bundle.getString("frompage");
                if ("5".equals(frompage)) {
                    categorypcode = bundle.getString("categorypcode");
                    categoryccode = bundle.getString("categoryccode");
                }
            }

            // coupon_clubid is sent as clubsid with the team pull request and is forwarded to the
            // task list.
            if (bundle.containsKey("coupon_clubid")) {
                coupon_clubid = bundle.getString("coupon_clubid");
            }
            if (bundle.containsKey("coupon_get_type")) {
                coupon_get_type = bundle.getString("coupon_get_type");
            }
            // Reaching this line requires gameInfo to be set by one of the keys above; otherwise
            // the exception is caught and no request is sent.
            LogUtil.i(TAG, "gameInfo.getTid()--------------------:"
                    + gameInfo.getTid());
            // Must run before the requests, because the parsers fill the lists and adapters it
            // creates.
            initNeedInit();
            // These four requests need only the competition id, so they start at once. The task,
            // comment and related-competition requests wait for the detail response.
            loadData(REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER, null, null);
            loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
            loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
            loadData(REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER, null, null);
            // Credit tasks are fetched only for logged-in users whose user type is not "2"; the
            // same check guards the reloads in onActivityResult and in the receiver.
            if (StringUtils.isNotEmpty(biz.getUcode())&&!"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE, null, null);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Message what values for the responses, also passed to loadData as the request flag. They
     * must stay distinct from MSG_CHANGE_PHOTO (1) and from the share result (103), which share
     * the same handler.
     */
    private final static int REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER = 2; // 赛事封面和视频
    private final static int REQUEST_BIG_GAME_DETAIL_HANDLER = 3; // 赛事详情
    private final static int REQUEST_TASK_HANDLER = 4; // 当前挑战
    private final static int REQUEST_JOINED_CLUB_LIST_HANDLER = 5; // 已参赛团列表
    private final static int REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER = 6; // 个人挑战榜
    private final static int REQUEST_CLUB_ZAN_HANDLER = 7; // 参赛团点赞
    private final static int REQUEST_BIG_GAME_SIGN_UP_HANDLER = 8; // 报名
    private final static int REQUEST_BIG_GAME_VIDEO_HANDLER = 9; // 优秀作品
    private final static int REQUEST_COLLECTE_BIG_GAME_HANDLER = 10; // 收藏比赛
    private final static int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 11;
    private final static int REQUEST_GAME_RELATED_HANDLER = 12;
    private final static int REQUEST_EVERYONESAY_RESULT_HANDLE = 13;
    private final static int REQUEST_MYABILITYTEAM_RESULT_HANDLEB = 14; // 企业实践奖拉团参赛
    private final static int REQUEST_XUE_BI_TASK_HANDLE = 427; // 学币任务

    /**
     * Creates the image options and the empty lists that the adapters and parsers later fill in
     * place. Tutor avatars and leaderboard icons use rounded corners with a 48dp radius, and both
     * option sets cache on disk only and decode as RGB_565.
     */
    private void initNeedInit() {
        // 图像显示设置（圆形）
        teacher_icon_options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 48))).build();
        // Same settings without rounding; used for club icons and for the video cover.
        club_icon_options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true).showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空的时候显示的图片
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The blank first entry keeps recommends non-empty until the banner response arrives;
        // showImageTheme removes it.
        recommends = new ArrayList<ClubThemeAndVideo>();
        ClubThemeAndVideo recommend = new ClubThemeAndVideo();
        recommends.add(recommend);
        clubs = new ArrayList<Club>();
        // Keeps the nested list from taking focus when its rows load, so the scroll view does not
        // jump to it.
        list_related_game.setFocusable(false);

        listRelatedGame = new ArrayList<BigGameInfo>();
        // The adapter holds the same list object that bigGameListResultHandle clears and refills.
        relatedGameAdapter = new BigGameDetailRelatedGameAdapter(context, listRelatedGame);
        list_related_game.setAdapter(relatedGameAdapter);
        dataEveryoneSay = new ArrayList<Comment>();
        everyOneSayListAdapter = new GameDetailEveryOneSayListAdapter(context, dataEveryoneSay);
        list_everyone_say.setAdapter(everyOneSayListAdapter);
        createGetCoupon = new ArrayList<Coupon>();

        // no_complete and no_complete2 live for the whole fragment, while have_complete is
        // recreated on each credit-task response.
        xbTaskList = new ArrayList<>();
        no_complete = new ArrayList<>();
        no_complete2 = new ArrayList<>();

    }

    @Override
    protected void addListeners() {
        try {
            vpRecommend
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int arg) {
                        // Keeps the dot indicator and the carousel position in step with manual
                        // swipes, so the next tick continues from the page the user chose.
                        setCurrentDot(arg);
                        current = vpRecommend.getCurrentItem();
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }
                });
            // Opens the club-ranking rules page in the in-app browser, titled with the rules
            // caption.
            clubRangkingReguler.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", "团排名规则");
                    enterBrowserPage(bundle, "http://mtest.example/index.php?c=task&m=grankrules");

                }
            });
            // Each like button gets its slot index 0 to 3, matching clubs.get(index), and the "+1"
            // label and count view of the same slot.
            iv_zan_01.setOnClickListener(new MyGraphOnClickListener(0, tv_jia_01, iv_zan_01, tv_num_good_01));
            iv_zan_02.setOnClickListener(new MyGraphOnClickListener(1, tv_jia_02, iv_zan_02, tv_num_good_02));
            iv_zan_03.setOnClickListener(new MyGraphOnClickListener(2, tv_jia_03, iv_zan_03, tv_num_good_03));
            iv_zan_04.setOnClickListener(new MyGraphOnClickListener(3, tv_jia_04, iv_zan_04, tv_num_good_04));

            // Passes the detail fields to the full club list. Request code 4099 makes
            // onActivityResult reload both the clubs and the detail when that screen returns.
            tv_more_club.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", gameInfo.getTid());
                    bundle.putString("name", gameInfo.getName());
                    bundle.putString("age", gameInfo.getAgeStages());
                    bundle.putString("isapply", gameInfo.getIsapply());
                    bundle.putString("team_money", gameInfo.getTeam_money());
                    bundle.putString("team_money_new", gameInfo.getTeam_money_new());
                    bundle.putString("tournament_type", gameInfo.getTournament_type());
                    // rise_clubs is sent as null while the task response has not arrived yet.
                    if (null == taskEntity) {
                        bundle.putString("rise_clubs", null);
                    } else {
                        bundle.putString("rise_clubs", taskEntity.getRiseClubs());
                    }
                    enterPageForResult(AlreadyCompetitorsActivity.class, bundle, 4099);
                }
            });
            /**
             * 点击邀请战队或我要参赛参赛
             */
            btn_invite_club.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is first checked through a new StatusRecordBiz. Anonymous users get a
                    // toast and the login screen with a slide transition, and nothing else runs.
                    if (StringUtils.isEmpty(new StatusRecordBiz(getActivity()).getUcode())) {
                        Tools.showInfo(getActivity(), R.string.not_login);
                        Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // A missing school, or "0", blocks joining. The popup is anchored at the
                        // centre of the host's root view and offers to open the profile editor.
                        if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
                            schoolPopwindow = new school_popwindow(getActivity(), "您还未完善高校信息,完成高校选择后即可参赛", click);
                            schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.BigGameDetailNameFragment_a), Gravity.CENTER, 0, 0);
                        } else {
                            if (StringUtils.isEmpty(biz.getUcode())) {
                                toLogin();
                            } else {
                                // User type "2" is refused with a toast and no dialog opens.
                                if ("2".equals(biz.getUserType())) {
                                    Tools.showInfo(context, "商家不能进行该项操作！");
                                    operateLimitFlag = false;
                                } else {
                                    // person_team picks the dialog: "0" offers personal or team
                                    // entry, "1" personal only and "2" team only. Any other value
                                    // does nothing.
                                    if ("0".equals(gameInfo.getPerson_team())) { // 0个人和团队都可以参赛
                                        personClubJoinDialog();
                                    } else if ("1".equals(gameInfo.getPerson_team())) { // 1 只个人参赛
                                        personSingleJoinDialog();
                                    } else if ("2".equals(gameInfo.getPerson_team())) {// //2 只团队参赛
                                        clubSingleJoinDialog();
                                    }
                                }
                            }
                        }
                    }

                }
            });
            // Opens the full personal ranking with the current user's icon and nickname, and
            // frompage 1.
            todayRank.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tournament_id", gameInfo.getTid());
                    bundle.putString("icon", biz.getUserhttpicon());
                    bundle.putString("nickname", biz.getNickName());
                    bundle.putString("tournament_type", gameInfo.getTournament_type());
                    bundle.putString("title", "个人挑战总榜");
                    bundle.putInt("frompage", 1);
                    enterPage(BigGameRankListActivity.class, bundle);
                }
            });
            // Opens the tutor list with the whole gameInfo.
            ll_teachers.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gameinfo", gameInfo);
                    enterPage(MentorListActivity.class, bundle);
                }
            });
            // Request code 4098 makes onActivityResult reload the detail, which refreshes the
            // comment count and the comment preview.
            rl_talk_about.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", gameInfo.getTid());
                    enterPageForResult(EveryoneSayActivity.class, bundle, 4098);
                }
            });

            // Opens the same comment screen as the header row, but without waiting for a result,
            // so nothing reloads on return.
            tv_everyone_say_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", gameInfo.getTid());
                    enterPage(EveryoneSayActivity.class, bundle);
                }
            });
            // Shows the task list only when isSoFastClick() returns false.
            iv_xb_task.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isSoFastClick()){
                        xbTaskDialog(xbTaskList);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示点赞加一的动画效果
     *
     * @param tv
     */
    private void showAnimation(final TextView tv) {
        // Moves the label 60dp upward, using the negative dip value as the end y, while fading it
        // from opaque to transparent over one second with acceleration. The listener shows the
        // label when the animation starts and removes it from the layout when it ends.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, DensityUtil.dip2px(context, -60));
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0f);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(1000);
        animationSet.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                tv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tv.setVisibility(View.GONE);
            }
        });
        tv.startAnimation(animationSet);
    }

    /**
     * Builds one request per flag on a new HttpUtils, whose response reaches handler under the
     * same flag. clubId is read only by the like request and opttype only by the like and
     * favourite requests. The club list, like and comment requests identify an anonymous user by
     * the device MAC address instead of ucode.
     */
    private void loadData(int flag, String clubId, String opttype) {
        try {
            String ucode = biz.getUcode();
            HttpUtils http = new HttpUtils();
            // Sets the HTTP cache expiry for this HttpUtils to 5000 ms.
            http.configDefaultHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                // club_id is added only when the page was opened from a club, as passed in
                // "club_game_club_id".
                case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
                    //参赛团标识
                    params.addQueryStringParameter("tournamentid",gameInfo.getTid());
                    if (StringUtils.isNotEmpty(club_game_club_id)){
                        params.addQueryStringParameter("club_id", club_game_club_id);
                    }
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/tournament/findTournamentTitleList.do",
                            params,
                            new MyHttpRequestCallBack(handler, REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER));
                    break;
                // ucode is added only when logged in. The response's isapply and isattentioned
                // fields drive the join button and the favourite state.
                case REQUEST_BIG_GAME_DETAIL_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    if(StringUtils.isNotEmpty(biz.getUcode())){
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BIG_GAME_DETAIL_HANDLER));
                    break;
                case REQUEST_TASK_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsChallTaskinfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_TASK_HANDLER));
                    break;
                // The tournament type is sent as it stands in gameInfo when the call is made.
                case REQUEST_JOINED_CLUB_LIST_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("tournament_type", gameInfo.getTournament_type());
                    if (StringUtils.isEmpty(ucode)) {
                        params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    } else {
                        params.addQueryStringParameter("ucode", ucode);
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ALREADY_COMPETITORS_URL, params, new MyHttpRequestCallBack(handler, REQUEST_JOINED_CLUB_LIST_HANDLER));
                    break;
                case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("tournament_type", gameInfo.getTournament_type());
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/tournament/findTournamentMenberRound.do", params, new MyHttpRequestCallBack(handler, REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER));
                    break;
                // opttype "0" adds a like and "1" removes it, as the like listeners pass them;
                // objid is the club id.
                case REQUEST_CLUB_ZAN_HANDLER:
                    params.addQueryStringParameter("objtype", "12");
                    params.addQueryStringParameter("objid", clubId);
                    params.addQueryStringParameter("opttype", opttype);
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    if (StringUtils.isEmpty(ucode)) {
                        params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    } else {
                        params.addQueryStringParameter("ucode", ucode);
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CLUB_ZAN_HANDLER));
                    break;
                // Personal sign-up; the response goes to handleSignUpResult.
                case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("fromapp", "1");
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_SIGN_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BIG_GAME_SIGN_UP_HANDLER));
                    break;
                case REQUEST_BIG_GAME_VIDEO_HANDLER:
                    params.addQueryStringParameter("taskchall", "1");
                    params.addQueryStringParameter("order", "5");
                    params.addQueryStringParameter("pubtype", "0");
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findSearchRaidersList.do", params, new MyHttpRequestCallBack(handler, REQUEST_BIG_GAME_VIDEO_HANDLER));
                    break;
                case REQUEST_COLLECTE_BIG_GAME_HANDLER:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objtype", "3");
                    params.addQueryStringParameter("fromapp", "1");
                    params.addQueryStringParameter("objid", gameInfo.getTid());
                    params.addQueryStringParameter("opttype", opttype);
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/addAttention.do", params, new MyHttpRequestCallBack(handler, REQUEST_COLLECTE_BIG_GAME_HANDLER));
                    break;
                // couponType "1", set after a personal sign-up, sends only the user id. "2", set
                // by the team broadcast, also sends the club id, and any other value sends
                // neither.
                case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE: // 自动获取推荐奖
                    params.addQueryStringParameter("automatic", "4");
                    if ("1".equals(couponType)) {
                        params.addQueryStringParameter("userid", biz.getUserid());
                    } else if ("2".equals(couponType)) {
                        params.addQueryStringParameter("userid", biz.getUserid());
                        params.addQueryStringParameter("clubsid", getClubIdString);
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL, params,
                            new MyHttpRequestCallBack(handler, REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
                    break;
                // POSTs the first page of five related competitions. ability_label comes from the
                // detail response, which is why this request is sent only after it.
                case REQUEST_GAME_RELATED_HANDLER: // 相关赛事
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addBodyParameter("ucode", biz.getUcode());
                    }
                    params.addBodyParameter("ability_label", gameInfo.getAbility_label());
                    params.addBodyParameter("tournament_id",gameInfo.getTid());
                    params.addBodyParameter("pageNo", "1");
                    params.addBodyParameter("pageRows", "5");
                    http.send(HttpRequest.HttpMethod.POST,"http://api.example/tournament/findTournamentTitleList.do", params,new MyHttpRequestCallBack(handler, REQUEST_GAME_RELATED_HANDLER));
                    break;
                // First page of three comments for the competition; the full list is on the
                // comment screen.
                case REQUEST_EVERYONESAY_RESULT_HANDLE:// 大家在说
                    params.addQueryStringParameter("objtype", "7");
                    params.addQueryStringParameter("zandetype", "13");
                    params.addQueryStringParameter("objid", gameInfo.getTid());
                    String ucode1 = biz.getUcode();

                    if (StringUtils.isEmpty(ucode1)) {
                        params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    } else {
                        params.addQueryStringParameter("ucode", ucode1);
                    }
                    params.addQueryStringParameter("pageNo", "1");
                    params.addQueryStringParameter("pageRows", "3");
                    http.send(HttpRequest.HttpMethod.GET,
                            "http://api.example/common/findReviewList.do",
                            params, new MyHttpRequestCallBack(handler, REQUEST_EVERYONESAY_RESULT_HANDLE));
                    break;
                // Team pull for the coupon flow started with coupon_get_type "15"; the response is
                // only logged.
                case REQUEST_MYABILITYTEAM_RESULT_HANDLEB: // 获取企业实践拉组队伍
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("fromapp", "1");
                    params.addQueryStringParameter("clubsid", coupon_clubid);
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("isnewclubs", "0");
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_ABILITY_PULL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_MYABILITYTEAM_RESULT_HANDLEB));
                    break;
                // Fetches the credit task list; the response goes to xbTaskResultHandle.
                case REQUEST_XUE_BI_TASK_HANDLE:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("model", "14");
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private List<TaskVideo> videoList = new ArrayList<TaskVideo>();
    private List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();
    private List<VideoInfo> videos;
    private String couponsid;

    /**
     * Marks the coupon as completed with progress "100". The callback is null, so no message
     * reaches handler, and the 1000 ms cache expiry applies to this request only.
     */
    protected void finishReward(String couponsid) {
        try {
            HttpUtils http1 = new HttpUtils();
            http1.configCurrentHttpCacheExpiry(1000);
            RequestParams params1 = RequestUtils.getRequestParams();
            params1.addQueryStringParameter("ucode", biz.getUcode());
            params1.addQueryStringParameter("coupons_id", couponsid);
            params1.addQueryStringParameter("progress", "100");
            http1.send(HttpRequest.HttpMethod.GET,
                    RequestConstant.REQUEST_FINISH_AWARD, params1, null);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Turns each banner row into a ClubThemeAndVideo and marks gameInfo as a video competition if
     * any row has a video. Only code "1" is processed; any other result leaves the banner as it
     * was.
     */
    private void handlePicAndVideoResult() {
        try {
            if (picAndVideoResult != null && !"".equals(picAndVideoResult)) {
                if ("1".equals(picAndVideoResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) picAndVideoResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    List<ClubThemeAndVideo> themeAndVideos = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
                        Map<String, Object> theme = list.get(i);
                        themeAndVideo.setContent(StringUtils.toString(theme
                                .get("content")));
                        themeAndVideo.setCreateTime(
                                StringUtils.toString(theme.get("createtime")));
                        String themeIcon = StringUtils.toString(theme.get("icon"));
                        String themeSicon = StringUtils.toString(theme.get("sicon"));
                        // A relative icon path gets RequestConstant.iconurl prepended, while a
                        // value that already starts with "http" is kept as is.
                        if (StringUtils.isNotEmpty(themeIcon) && !themeIcon.startsWith("http")) {
                            themeIcon = RequestConstant.iconurl + themeIcon;
                        }

                        if (StringUtils.isNotEmpty(themeSicon) && !themeSicon.startsWith("http")) {
                            themeSicon = RequestConstant.iconurl + themeSicon;
                        }
                        themeAndVideo.setIcon(themeIcon);
                        themeAndVideo.setSicon(themeSicon);

                        String titleUrl = StringUtils.toString(theme.get("titleurl"));
                        if (StringUtils.isNotEmpty(titleUrl) && !titleUrl.startsWith("http")) {
                            titleUrl = "http://" + titleUrl;
                        }
                        themeAndVideo.setTitleUrl(titleUrl);

                        themeAndVideo.setVideo(StringUtils.toString(theme.get("video")));
                        if (StringUtils.isNotEmpty(themeAndVideo.getVideo())) {
                            // The flag is only ever set to true here, never cleared.
                            gameInfo.setIsVideo(true);
                        }
                        themeAndVideo.setTitleid(StringUtils.toString(theme.get("titleid")));
                        themeAndVideos.add(themeAndVideo);
                    }
                    // The themes are stored on gameInfo before showView, which reads them from
                    // there.
                    gameInfo.setThemes(themeAndVideos);
                    showView();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * A video competition shows the first theme's video, or hides the banner if that theme has
     * none. Otherwise the banner is hidden when there are no themes or the first has no icon, and
     * shown as an image carousel when there is one.
     */
    private void showView() {
        try {
            if (gameInfo.getIsVideo()) {
                if (StringUtils.isEmpty(gameInfo.getThemes().get(0).getVideo())) {
                    ic_main_recommend.setVisibility(View.GONE);
                } else {
                    showVideoTheme();
                }
            } else {
                if (gameInfo.getThemes().size() == 0
                        || StringUtils.isEmpty(gameInfo.getThemes().get(0).getIcon())) {
                    ic_main_recommend.setVisibility(View.GONE);
                } else {
                    showImageTheme();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @ViewInject(R.id.iv_video_background)
    private ImageView iv_video_background;
    @ViewInject(R.id.iv_video_play)
    private ImageView iv_video_play;
    @ViewInject(R.id.rl_video_image)
    private RelativeLayout rl_video_image;
    @ViewInject(R.id.player)
    private VideoRootFrame videoplay;
    Boolean firstloding=true;

    /**
     * Shows the first theme's icon as the cover with a play button. On Wi-Fi the cover is hidden
     * and playback starts at once; otherwise it starts when the user taps the cover.
     */
    private void showVideoTheme() {
        try {
            ic_main_recommend.setVisibility(View.GONE);
            rl_video_image.setVisibility(View.VISIBLE);
            ClubThemeAndVideo themeAndVideo = gameInfo.getThemes().get(0);
            imageLoader.displayImage(themeAndVideo.getIcon(), iv_video_background, club_icon_options);
            iv_video_play.setVisibility(View.VISIBLE);
            // Final so that the cover's click listener can use it.
            final String videoUrl = themeAndVideo.getVideo();
            if (Tools.isWifi(context)) {
                iv_video_background.setVisibility(View.GONE);
                iv_video_play.setVisibility(View.GONE);
                rl_video_image.setVisibility(View.GONE);
                videoplay.setVisibility(View.VISIBLE);
                playVideo(videoUrl);
            }
            iv_video_background.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iv_video_background.setVisibility(View.GONE);
                    iv_video_play.setVisibility(View.GONE);
                    rl_video_image.setVisibility(View.GONE);
                    videoplay.setVisibility(View.VISIBLE);
                    playVideo(videoUrl);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Plays a single MP4 entry at the given URL through the player view, with state changes and
     * errors only logged. The title menu entries are appended to videoTitleMenus.
     */
    private void playVideo(String playurl) {
        try {
            TitleMenu icon1 = new TitleMenu();
            icon1.iconId = R.drawable.ic_share;
            icon1.action = new PlayerActionInterface() {
                @Override
                public void action() {
                    // 图标1的行为
                }
            };
            videoTitleMenus.add(icon1);

            TitleMenu icon2 = new TitleMenu();
            icon2.iconId = R.drawable.ic_favorite;
            videoTitleMenus.add(icon2);

            TitleMenu icon3 = new TitleMenu();
            icon3.iconId = R.drawable.ic_perm_identity;
            videoTitleMenus.add(icon3);
            videos = new ArrayList<VideoInfo>();
            LogUtil.i(TAG, playurl);
            VideoInfo v1 = new VideoInfo();
            v1.description = "标清";
            v1.type = VideoInfo.VideoType.MP4;
            v1.url = playurl;
            videos.add(v1);
            videoplay.setListener(new PlayerListener() {
                @Override
                public void onError(Exception error) {
                    error.printStackTrace();
                }

                @Override
                public void onStateChanged(int state) {
                    Log.d("VideoTaskActivity", "player states:" + state);
                    LogUtil.i(TAG, "player states:" + state);
                }
            });
            videoplay.play(videos);
            videoplay
                    .setToggleFullScreenHandler(new UiChangeInterface() {
                        // isFullScreen() is read when the toggle fires. When it is true, the page
                        // views return, the player gets the 200dp layout and the activity is set
                        // to portrait; when it is false, the page views are hidden, the player
                        // fills the parent and the activity is set to landscape.
                        @Override
                        public void OnChange() {
                            LogUtil.i(TAG, "是否是全屏模式："
                                    + videoplay.isFullScreen());
                            isViewFullScreen = !videoplay.isFullScreen();
                            if (videoplay.isFullScreen()) {
                                setVisibility(View.VISIBLE);
                                videoplay.setLayoutParams(layoutParams2);
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                setVisibility(View.GONE);
                                videoplay.setLayoutParams(layoutParams1);
                                getActivity().setRequestedOrientation(
                                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }

                    });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows or hides the page parts that are hidden while the player fills the screen.
     */
    private void setVisibility(int visibility) {
        btn_invite_club.setVisibility(visibility);
        tv_invite_club.setVisibility(visibility);
        btn_talk_about.setVisibility(visibility);
        scroll_view.setVisibility(visibility);
        rl_talk_about.setVisibility(visibility);
    }

    /**
     * Drops the first entry of recommends, which is the placeholder from initNeedInit on the first
     * call, then appends every theme and rebuilds the carousel.
     */
    private void showImageTheme() {
        recommends.remove(0);
        List<ClubThemeAndVideo> themes = gameInfo.getThemes();
        for (ClubThemeAndVideo clubThemeAndVideo : themes) {
            recommends.add(clubThemeAndVideo);
        }
        updateRecomment();
    }

    /**
     * Rebuilds the banner pages and dots from recommends. Old dots are first removed from
     * llRecommend so repeated calls do not stack them. Each page opens either the theme's own link
     * or the image-and-text page for its titleid, and the timer starts only when the pager has
     * more than one child.
     */
    private void updateRecomment() {
        try {
            ic_main_recommend.setVisibility(View.VISIBLE);
            if (views == null) {
                views = new ArrayList<ImageView>();
            } else {
                views.clear();
            }
            if (dots == null) {
                dots = new ArrayList<ImageView>();
            } else {
                for (int i = 0; i < dots.size(); i++) {
                    llRecommend.removeView(dots.get(i));
                }
                dots.clear();
            }
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.recommend_default)
                    .showImageForEmptyUri(R.drawable.recommend_default)
                    .showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true).build();
            for (int i = 0; i < recommends.size(); i++) {
                ImageView imageview = new ImageView(context);
                imageview.setScaleType(ScaleType.FIT_XY);
                imageview.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT,
                        RelativeLayout.LayoutParams.FILL_PARENT));

                imageLoader.displayImage(recommends.get(i).getIcon(),
                        imageview, options);

                // Copy of the loop index for the click listener, which needs a final value.
                final int j = i;
                imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle initValues = new Bundle();
                        initValues.putString("shareTitle", recommends.get(j)
                                .getContent());
                        LogUtil.i(TAG, "shareTitle:"
                                + recommends.get(j).getContent());
                        // An empty link falls back to the image-and-text page, built by appending
                        // "&id=" and the theme's titleid to RequestConstant.IMAGE_AND_TEXT_URL.
                        if (StringUtils.isEmpty(recommends.get(j)
                                .getTitleUrl())) {
                            enterBrowserPage(initValues,
                                    RequestConstant.IMAGE_AND_TEXT_URL
                                            + "&id="
                                            + recommends.get(j)
                                            .getTitleid());
                            LogUtil.i(TAG,
                                    "h5url----1---------------"
                                            + RequestConstant.IMAGE_AND_TEXT_URL
                                            + "&id="
                                            + recommends.get(j)
                                            .getTitleid());
                        } else {
                            enterBrowserPage(initValues,
                                    recommends.get(j).getTitleUrl());
                            LogUtil.i(TAG,
                                    "h5url----2---------------"
                                            + recommends.get(j)
                                            .getTitleUrl());
                        }
                    }
                });
                views.add(imageview);
                ImageView dotimageview = new ImageView(context);
                dotimageview.setScaleType(ScaleType.CENTER_INSIDE);
                dotimageview.setImageResource(R.drawable.dot);
                LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
                        DensityUtil.dip2px(context, 8),
                        DensityUtil.dip2px(context, 8));
                lpIv.setMargins(DensityUtil.dip2px(context, 3),
                        DensityUtil.dip2px(context, 3),
                        DensityUtil.dip2px(context, 3),
                        DensityUtil.dip2px(context, 3));
                dotimageview.setLayoutParams(lpIv);
                dots.add(dotimageview);
                // A single image gets no dot in the layout.
                if (recommends.size() != 1) {
                    llRecommend.addView(dotimageview);
                }
                dots.get(i).setEnabled(true);
            }
            currentIndex = 0;
            // The first dot is set disabled to mark page 0 as current; all others were set enabled
            // above.
            dots.get(currentIndex).setEnabled(false);
            // With one page the dots are cleared, and setCurrentDot never indexes them because
            // position always equals currentIndex.
            if (recommends.size() == 1) {
                dots.clear();
            }
            ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
                    vpRecommend, views);
            vpRecommend.setAdapter(adapter);
            // Pages are only scrolled automatically when there is more than one.
            if (vpRecommend.getChildCount() > 1) {
                handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Ignores positions outside views and repeats of the current one. For example, with
     * currentIndex 0 and a swipe to 2, dot 2 is disabled, dot 0 is enabled and currentIndex
     * becomes 2.
     */
    private void setCurrentDot(int position) {
        if (position < 0 || position > views.size() - 1
                || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }

    /**
     * 表示轮询图片的常量
     */
    private static final int MSG_CHANGE_PHOTO = 1;
    /**
     * 表示每条广告停留的时间（ms）
     */
    private static final int PHOTO_CHANGE_TIME = 3000;
    /**
     * "1" after a personal sign-up, "2" after the team broadcast; loadData reads it to decide
     * which ids the reward request sends.
     */
    private String couponType;
    /**
     * Club id from the arguments; sent with the banner request.
     */
    private String club_game_club_id;
    private String coupon_clubid;

    /**
     * Reads only the first row of the detail response into gameInfo, replacing the id with the
     * server's. Money and comment count are truncated through float, so "1500.0" becomes "1500". A
     * value that cannot be parsed throws, is caught below, and leaves the rest of the page
     * unchanged.
     */
    private void handleBigGameDetailResult() {
        try {
            if ((myBigGameDetailResult != null)
                    && !"".equals(myBigGameDetailResult)) {
                if ("1".equals(myBigGameDetailResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) myBigGameDetailResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    Map<String, Object> item = list.get(0);
                    gameInfo.setStart_time(StringUtils.toString(item
                            .get("start_time")));
                    gameInfo.setEnd_time(StringUtils.toString(item
                            .get("end_time")));
                    gameInfo.setApply_end_time(StringUtils.toString(item
                            .get("apply_end_time")));
                    gameInfo.setScore(StringUtils.toString(item
                            .get("score")));
                    gameInfo.setTeam_money(StringUtils.toString(item
                            .get("team_money")));
                    gameInfo.setAbility_label(StringUtils.toString(item
                            .get("ability_label")));
                    gameInfo.setAgeStages(StringUtils.toString(item
                            .get("age_stages")));
                    gameInfo.setTeam_money_new(StringUtils.toString(item
                            .get("team_money_new")));
                    int tournament_money = (int) Float.parseFloat(StringUtils
                            .toString(item.get("tournament_money")));
                    gameInfo.setTournament_money(StringUtils
                            .toString(tournament_money)); // 奖学金
                    gameInfo.setTid(StringUtils.toString(item.get("id")));
                    gameInfo.setTournament_type(StringUtils.toString(item
                            .get("tournament_type")));

                    gameInfo.setName(StringUtils.toString(item.get("name")));
                    gameInfo.setTournament_desc(StringUtils.toString(item
                            .get("tournament_desc")));
                    gameInfo.setIsCollected(StringUtils.toString(item
                            .get("isattentioned")));
                    int rCount = (int) Float.parseFloat(StringUtils.toString(item.get("rcount")));
                    gameInfo.setRcount(StringUtils.toString(rCount));
                    gameInfo.setIsapply(StringUtils.toString(item.get("isapply")));
                    gameInfo.setPerson_team(StringUtils.toString(item.get("person_team")));
                    // Each tutor entry keeps its fields inside a nested "properties" map.
                    List<Map<String, Object>> list2 = (List<Map<String, Object>>) item.get("guestlst");
                    List<Guest> guests = new ArrayList<Guest>();
                    for (int i = 0; i < list2.size(); i++) {
                        Map<String, Object> map = list2.get(i);
                        Guest guest = new Guest();
                        Map<String, Object> item2 = (Map<String, Object>) map
                                .get("properties");
                        guest.setContent(StringUtils.toString(item2
                                .get("descript")));
                        guest.setIcon(StringUtils
                                .toString(item2.get("icon")));
                        guest.setId(StringUtils.toString(item2.get("id")));
                        guest.setName(StringUtils.toString(item2.get("name")));
                        guest.setSivcon(StringUtils.toString(item2
                                .get("sicon")));
                        guest.setUserId(StringUtils.toString(item2
                                .get("userid")));
                        guests.add(guest);
                    }
                    gameInfo.setGuestlst(guests);
                    showGameDescAndTeacherView();
                } else {
                    // A result with another code is only logged.
                    LogUtil.i(TAG, "");
                }
            } else {
                // A null result counts as a network failure and shows a toast.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示赛事介绍和导师
     */
    private void showGameDescAndTeacherView() {
        // Fills the page from gameInfo after each detail response and starts the requests that
        // depend on it. It also hands isattentioned to the host activity, which must be
        // BigGameDetailActivity1, or the cast throws and the remaining steps are skipped.
        try {
            tv_game_desc.setText(gameInfo.getTournament_desc());
            if ("1".equals(gameInfo.getIsapply())) { // 0 未报名 1 已报名
                btn_invite_club.setVisibility(View.GONE);
                tv_invite_club.setVisibility(View.GONE);
            } else {
                btn_invite_club.setVisibility(View.VISIBLE);
                tv_invite_club.setVisibility(View.VISIBLE);
                // Runs on every detail response while the user has not applied, so the coupon flow
                // repeats until the server reports isapply "1".
                if ("5".equals(frompage) && "15".equals(coupon_get_type)) {
                    loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEB, null, null);
                } else if ("5".equals(frompage) && "16".equals(coupon_get_type)) {
                    loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null, null);
                }
            }
            ((BigGameDetailActivity1) getActivity()).changeCl(gameInfo.getIsCollected());
            // Dates go through getTime, which returns null when the text does not match the
            // expected pattern.
            tv_deadline.setText("截止报名：" + getTime(gameInfo.getApply_end_time()));
            if(StringUtils.isEmpty(gameInfo.getStart_time())){
                tv_game_starts.setVisibility(View.GONE);
            }else{
                tv_game_starts.setText("开赛时间：" + getTime(gameInfo.getStart_time()));
            }
            // Tournament type "0" ranks clubs by score and "1" by mileage, as showGraph does; any
            // other value keeps the layout's title.
            if ("0".equals(gameInfo.getTournament_type())) {
                tv_challenge_club_title.setText("能力团成绩排名");
            } else if ("1".equals(gameInfo.getTournament_type())) {
                tv_challenge_club_title.setText("能力团里程排名");
            }
            // A zero amount hides the scholarship label with INVISIBLE, which keeps its space in
            // the layout.
            int score = (int) Float.parseFloat(gameInfo.getTournament_money());
            if (score == 0) {
                tv_scholarship.setVisibility(View.INVISIBLE);
            } else {
                tv_scholarship.setText(gameInfo.getTournament_money() + "元");
            }
            // Shows the comment count taken from rcount.
            btn_talk_about.setText("（最新评论" + gameInfo.getRcount() + "）");
            showTeachView(gameInfo.getGuestlst());
            //点击更多查看赛事介绍
            tv_game_desc_more.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String urlBrowser = RequestConstant.baseUrl+"index.php?c=matchdesc&m=preview&id="+gameInfo.getTid();
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", gameInfo.getName());
                    enterBrowserPage(bundle, urlBrowser);
                }
            });
            // These three requests follow each detail response, because the related request needs
            // ability_label and the pages depend on the current detail.
            loadData(REQUEST_TASK_HANDLER, null, null);
            // 大家再说
            loadData(REQUEST_EVERYONESAY_RESULT_HANDLE, null, null);
            // 相关赛事
            loadData(REQUEST_GAME_RELATED_HANDLER, null, null);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示导师列表
     *
     * @param list
     */
    private void showTeachView(List<Guest> list) {
        // Fills the tutor slots in order: one tutor shows slot one, two show slots one and two,
        // and so on up to four. Tutors beyond the fourth are not shown, and an empty list hides
        // the title, the tutor row and the divider. Icons and names are read from
        // gameInfo.getGuestlst(), the same list that is passed in.
        LogUtil.i(TAG, "导师数量:" + list.size());
        if (list.size() > 0) {
            ll_teacher_title.setVisibility(View.VISIBLE);
            ll_teachers.setVisibility(View.VISIBLE);
            view_teatcher_divider.setVisibility(View.VISIBLE);
            LogUtil.i(TAG, "一个导师");
            rl_teacher_01.setVisibility(View.VISIBLE);
            imageLoader.displayImage(gameInfo.getGuestlst().get(0).getIcon(),
                    iv_teacher_01, teacher_icon_options);
            tv_teacher_name_01.setText(gameInfo.getGuestlst().get(0).getName());
            if (list.size() > 1) {
                LogUtil.i(TAG, "两个导师");
                rl_teacher_02.setVisibility(View.VISIBLE);
                imageLoader.displayImage(gameInfo.getGuestlst().get(1).getIcon(),
                        iv_teacher_02, teacher_icon_options);
                tv_teacher_name_02
                        .setText(gameInfo.getGuestlst().get(1).getName());
                if (list.size() > 2) {
                    LogUtil.i(TAG, "三个个导师");
                    rl_teacher_03.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(
                            gameInfo.getGuestlst().get(2).getIcon(), iv_teacher_03,
                            teacher_icon_options);
                    tv_teacher_name_03.setText(gameInfo.getGuestlst().get(2)
                            .getName());
                    if (list.size() > 3) {
                        LogUtil.i(TAG, "四个导师");
                        rl_teacher_04.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(gameInfo.getGuestlst().get(3)
                                .getIcon(), iv_teacher_04, teacher_icon_options);
                        tv_teacher_name_04.setText(gameInfo.getGuestlst().get(3)
                                .getName());
                    }
                }
            }
        } else {
            ll_teacher_title.setVisibility(View.GONE);
            ll_teachers.setVisibility(View.GONE);
            view_teatcher_divider.setVisibility(View.GONE);
        }
    }

    /**
     * 将yyyy-MM-dd（可带时间）格式的日期转换为yyyy年MM月dd日格式
     *
     * @param originTime
     * @return
     */
    private String getTime(String originTime) {
        // The pattern is chosen by whether splitting on spaces gives two parts. A date with a time
        // is read with seconds and printed without them; a date alone is printed as a date. A
        // ParseException is printed and null is returned.
        SimpleDateFormat f;
        SimpleDateFormat f1;
        String[] split = originTime.split(" ");
        if (split.length == 2) {
                f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                f1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        } else {
            f = new SimpleDateFormat("yyyy-MM-dd");
            f1 = new SimpleDateFormat("yyyy年MM月dd日");
        }
        Date parse;
        String format1 = null;
        try {
            parse = f.parse(originTime);
            format1 = f1.format(parse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return format1;
    }

    /**
     * Rows and their task entries are walked in order, and each entry replaces taskEntity, so the
     * last entry in the response is the one kept. showTaskView runs once per row, with whatever
     * taskEntity holds at that point.
     */
    private void handleTaskResult() {
        try {
            if ((taskResult != null) && !"".equals(taskResult)) {
                if ("1".equals(taskResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) taskResult
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> row = rows.get(i);
                        List<Map<String, Object>> taskinfo = (List<Map<String, Object>>) row
                                .get("taskinfo");
                        if (taskinfo != null) {
                            if (taskinfo.size() > 0) {
                                for (int j = 0; j < taskinfo.size(); j++) {
                                    Map<String, Object> map = taskinfo.get(j);
                                    Map<String, Object> properties = (Map<String, Object>) map
                                            .get("properties");
                                    taskEntity = new TaskEntity();
                                    taskEntity.setId(StringUtils
                                            .toInt(properties.get("taskid")));
                                    String stage = StringUtils
                                            .toString(properties.get("stage"));
                                    // The comma-separated stage text becomes a list, so "1,2,3"
                                    // gives three entries.
                                    List<String> stages = StringUtils.splitByComma(stage);
                                    taskEntity.setStage(stages);
                                    taskEntity.setHdcore(StringUtils
                                            .toString(properties.get("hdcore")));
                                    taskEntity.setContent(StringUtils
                                            .toString(properties.get("content")));
                                    taskEntity.setDays(StringUtils
                                            .toInt(properties.get("days")));
                                    String endTime = StringUtils
                                            .toString(properties.get("endtime"));
                                    taskEntity.setEndtime(endTime);
                                    String taskchalltime = StringUtils.toString(properties.get("taskchalltime"));
                                    taskEntity.setTaskchalltime(taskchalltime);

                                    taskEntity.setScore(StringUtils
                                            .toString(properties.get("score")));
                                    taskEntity.setStatus(StringUtils
                                            .toString(properties.get("status")));
                                    int browserNum = StringUtils
                                            .toInt(properties.get("browsenum"));
                                    taskEntity.setBrowsenum(browserNum);
                                    int zanNum = StringUtils.toInt(properties
                                            .get("zannum"));
                                    taskEntity.setZannum(zanNum);
                                    int commentNum = StringUtils
                                            .toInt(properties.get("reviewnum"));
                                    taskEntity.setReviewnum(commentNum);
                                    int guanKaNum = StringUtils
                                            .toInt(properties.get("guanka"));
                                    taskEntity.setGuanka(guanKaNum);
                                    taskEntity.setGuanka_id(StringUtils.toString(properties.get("guanka_id")));
                                    taskEntity.setTitle(StringUtils
                                            .toString(properties.get("title")));
                                    taskEntity.setIsapply(StringUtils.toString(properties.get("isapply")));
                                    taskEntity.setUsercanrise(StringUtils.toString(properties.get("usercanrise")));
                                    taskEntity.setRiseClubs(StringUtils.toString(properties.get("rise_clubs")));
                                }
                            }
                        }
                        showTaskView();
                    }

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 显示当前挑战的任务
     */
    private void showTaskView() {
        try {
            // Without a parsed task the button keeps its layout text and only the click listener
            // is set.
            if((null != taskEntity)&&StringUtils.isNotEmpty(taskEntity.getGuanka()+"")){
                tv_current_guanka.setText("当前挑战第" + taskEntity.getGuanka()+"关");
            }
            tv_current_guanka.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalysisTools
                            .sendMessage(biz.getUcode(), "1",
                                    gameInfo.getTid(),
                                    "9", "", biz.getLat(), biz.getLng(),
                                    "点击"
                                            + gameInfo.getName()
                                            + "能力大赛挑战关卡", "", "", "",
                                    "", "", "");
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gameinfo", gameInfo);
                    bundle.putString("tournament_type", gameInfo.getTournament_type());
                    // Only the coupon entry (frompage "5") passes its coupon, club and category
                    // values on to the task list.
                    if ("5".equals(frompage)) {
                        bundle.putString("frompage", frompage);
                        bundle.putString("couponsid", couponsid);
                        bundle.putString("clubsid", coupon_clubid);
                        bundle.putString("categoryccode", categoryccode);
                        bundle.putString("categorypcode", categorypcode);
                    }
                    if (null != saveProEntity) {
                        bundle.putSerializable("saveProEntity", saveProEntity);
                    }
                    if ("6".equals(frompage)) {
                        bundle.putString("frompage", frompage);
                    }
                    enterPage(TaskListActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Replaces clubs with the response rows in server order and redraws the chart. zancount goes
     * through toInt and back to text, so the later Integer.parseInt calls on the like count get a
     * whole number.
     */
    private void handleClubListResult() {
        try {
            if (clubListResult != null && !"".equals(clubListResult)) {
                if ("1".equals(clubListResult.get("code"))) {
                    if (clubs != null && clubs.size() > 0)
                        clubs.clear();
                    Map<String, Object> data = (Map<String, Object>) clubListResult
                            .get("data");
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> map = rows.get(i);
                        Club club = new Club();
                        club.setCitycode(StringUtils.toString(map.get("citycode")));
                        club.setCitynames(StringUtils.toString(map.get("citynames")));
                        club.setMileage(StringUtils.toString(map.get("mileage")));
                        club.setClubId(StringUtils.toString(map.get("id")));
                        club.setIsZaned(StringUtils.toString(map.get("iszaned")));
                        club.setMemberNum(StringUtils.toString(map.get("membernum")));
                        club.setClubName(StringUtils.toString(map.get("name")));
                        club.setTallScore(StringUtils.toString(map.get("taskscore")));
                        club.setZanNum(StringUtils.toInt(map.get("zancount")) + "");
                        club.setRank(StringUtils.toString(map.get("rank")));
                        club.setClubIcon(StringUtils.toString(map.get("icon")));
                        club.setEasemob_chat_room_id(StringUtils.toString(map.get("easemob_chat_room_id")));
                        clubs.add(club);
                    }
                    showClubListView();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Clubs one to four fill the chart slots, five to eight become list rows numbered 5 to 8, and
     * more than eight also shows the more-clubs link. For example, 6 clubs give two rows (5 and
     * 6), and 11 clubs give four rows (5 to 8) and the link.
     */
    private void showClubListView() {
        try {
            int clubCount = clubs.size();
            if (clubCount <= 0) {
                rank_graph.setVisibility(View.GONE);
                ll_challenge_club.setVisibility(View.GONE);
            } else {
                rank_graph.setVisibility(View.VISIBLE);
                ll_challenge_club.setVisibility(View.VISIBLE);
                if (clubCount > 0) {
                    showGraph(1, clubs.get(0), rl_club_01, tv_club_name_01, tv_num_mark_01, tv_graph_01, iv_zan_01, tv_num_good_01);
                    tv_club_name_01.setOnClickListener(new MyClubClickListener(clubs.get(0)));
                    if (clubCount > 1) {
                        showGraph(2, clubs.get(1), rl_club_02, tv_club_name_02, tv_num_mark_02, tv_graph_02, iv_zan_02, tv_num_good_02);
                        tv_club_name_02.setOnClickListener(new MyClubClickListener(clubs.get(1)));
                        if (clubCount > 2) {
                            showGraph(3, clubs.get(2), rl_club_03, tv_club_name_03, tv_num_mark_03, tv_graph_03, iv_zan_03, tv_num_good_03);
                            tv_club_name_03.setOnClickListener(new MyClubClickListener(clubs.get(2)));
                            if (clubCount > 3) {
                                showGraph(4, clubs.get(3), rl_club_04, tv_club_name_04, tv_num_mark_04, tv_graph_04, iv_zan_04, tv_num_good_04);
                                tv_club_name_04.setOnClickListener(new MyClubClickListener(clubs.get(3)));
                            }
                        }
                    }
                }
                if (clubCount > 4) { // 第5到第8个团的布局
                    int tempCount;
                    if (clubCount <= 8) {
                        tempCount = clubCount - 4;
                    } else {
                        tempCount = 4; // 显示第5到第8个
                        tv_more_club.setVisibility(View.VISIBLE);
                    }
                    ll_club.removeAllViews();
                    for (int i = 0; i < tempCount; i++) {
                        addClubItemView(clubs.get(i + 4), i + 5);
                    }
                }
                // Cleared after the first draw, so the reload that follows a like redraws the bars
                // without replaying their growth animation.
                firstloding=false;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Opens the club detail with the club object as the "clubInfo" extra.
     */
    private class MyClubClickListener implements OnClickListener {
        private Club club;

        public MyClubClickListener(Club club) {
            this.club = club;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ClubDetailActivity.class);
            intent.putExtra("clubInfo", club);
            startActivity(intent);
        }
    }

    /**
     * 动态添加第5名之后的团
     *
     * @param club
     */
    private void addClubItemView(final Club club, int index) {
        // Inflates one row for a club ranked after the fourth and appends it to ll_club. index is
        // the displayed rank. The score is abbreviated, so 23456 shows as "2w分", 4567 as "4k分" and
        // 999 as "999分".
        View view = View.inflate(context, R.layout.item_biggame_club_list, null);
        RelativeLayout rl_club = (RelativeLayout) view.findViewById(R.id.rl_club);
        TextView tv_number = (TextView) view.findViewById(R.id.tv_number);
        ImageView iv_club = (ImageView) view.findViewById(R.id.iv_club);
        TextView tv_club_name = (TextView) view.findViewById(R.id.tv_club_name);
        TextView tv_club_loc = (TextView) view.findViewById(R.id.tv_club_loc);
        TextView tv_club_people = (TextView) view.findViewById(R.id.tv_club_people);
        TextView tv_club_score = (TextView) view.findViewById(R.id.tv_club_score);
        final ImageView iv_good = (ImageView) view.findViewById(R.id.iv_good);
        final TextView tv_good_number = (TextView) view.findViewById(R.id.tv_good_number);
        tv_number.setText(index + "");
        imageLoader.displayImage(club.getClubIcon(), iv_club, club_icon_options);
        tv_club_name.setText(club.getClubName());
        tv_club_loc.setText(club.getCitynames());
        tv_club_people.setText(club.getMemberNum() + "人");
        int score = (int) Float.parseFloat(club.getRank());
        if (score >= 10000) {
            tv_club_score.setText(score / 10000 + "w分");
        } else if (score >= 1000) {
            tv_club_score.setText(score / 1000 + "k分");
        } else {
            tv_club_score.setText(score + "分");
        }
        String isZaned = club.getIsZaned();
        // Score competitions show a like count and icon; mileage competitions show kilometres and
        // hide the icon with INVISIBLE.
        if ("0".equals(gameInfo.getTournament_type())) {
            tv_good_number.setText(club.getZanNum());
            iv_good.setVisibility(View.VISIBLE);
            if ("1".equals(isZaned)) {
                iv_good.setImageResource(R.drawable.icon_good_green);
            } else {
                iv_good.setImageResource(R.drawable.icon_good_gray);
            }
        } else if ("1".equals(gameInfo.getTournament_type())) {
            tv_good_number.setText(club.getMileage() + "km");
            iv_good.setVisibility(View.INVISIBLE);
        }
        iv_good.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the icon, the like flag and the count on the shared Club object at once,
                // then sends opttype "1" to remove the like or "0" to add it. The success response
                // reloads the list with the server's values.
                if ("1".equals(club.getIsZaned())) { // 到取消赞的逻辑
                    iv_good.setImageResource(R.drawable.icon_good_gray);
                    club.setIsZaned("0");
                    club.setZanNum((Integer.parseInt(club.getZanNum()) - 1) + "");
                    tv_good_number.setText(club.getZanNum());
                    loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "1");
                } else {
                    iv_good.setImageResource(R.drawable.icon_good_green);
                    club.setIsZaned("1");
                    club.setZanNum((Integer.parseInt(club.getZanNum()) + 1)
                            + "");
                    tv_good_number.setText(club.getZanNum());
                    loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "0");
                }
            }
        });

        rl_club.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClubDetailActivity.class);
                intent.putExtra("clubInfo", club);
                startActivity(intent);
            }
        });
        ll_club.addView(view);
    }

    /**
     * Fills one chart slot; i is the displayed rank. The bar height is the slot's value times the
     * background height, divided by the leader's value: with leader 200, club 50 and a 120 px
     * background, the bar is 50 * 120 / 200 = 30 px. A leader value of 0 gives height 0 instead of
     * dividing by zero.
     */
    private void showGraph(int i, Club club, RelativeLayout rl, TextView tv,
                           TextView tv_score, TextView tv_graph, ImageView iv_zan,
                           TextView tv_good_num) {
        LogUtil.i(TAG, club.getClubName() + "-----------" + club.getRank() + "_____________");
        rl.setVisibility(View.VISIBLE);
        tv.setText(i + " " + club.getClubName());
        Float a;
        Float b;
        int width2 = tv_graph_bg_01.getLayoutParams().height;
        RelativeLayout.LayoutParams params_graph;
        //0 按积分，1 按公里
        if ("0".equals(gameInfo.getTournament_type())) {
            // Scores are truncated to whole numbers; the abbreviations below turn 23456 into "2w"
            // and 4567 into "4k".
            int score = (int) Float.parseFloat(club.getRank());
            // On the first load only, the growth ratio is this club's rank divided by the
            // leader's, so 50 against 200 gives 0.25.
            if(firstloding){
                a = Float.parseFloat(club.getRank());
                b = Float.parseFloat(clubs.get(0).getRank());
                float nowHeiht = 0;
                if(b==0){
                    nowHeiht =0;
                }else{
                    nowHeiht = a/b;
                }
                setAnimation(nowHeiht,tv_graph);
            }
            int score2 = (int) Float.parseFloat(clubs.get(0).getRank());
            params_graph = (RelativeLayout.LayoutParams) tv_graph.getLayoutParams();
            if(score2 ==0){
                params_graph.height = 0;
            }else{
                params_graph.height = score * width2 / score2;
            }
            tv_graph.setLayoutParams(params_graph);
            iv_zan.setVisibility(View.VISIBLE);
            tv_good_num.setVisibility(View.VISIBLE);
            if ("0".equals(club.getIsZaned())) {
                iv_zan.setImageResource(R.drawable.icon_good_gray);
            } else {
                iv_zan.setImageResource(R.drawable.icon_good_green);
            }
            if (score >= 10000) {
                tv_score.setText(score / 10000 + "w");
            } else if (score >= 1000) {
                tv_score.setText(score / 1000 + "k");
            } else {
                tv_score.setText(score + "");
            }
            LogUtil.i(TAG, "当前能力团的分数" + score);
            int zan = Integer.parseInt(club.getZanNum());
            if (zan >= 10000) {
                tv_good_num.setText(zan / 10000 + "w");
            } else if (zan >= 1000) {
                tv_good_num.setText(zan / 1000 + "k");
            } else {
                tv_good_num.setText(zan + "");
            }
        } else if ("1".equals(gameInfo.getTournament_type())) {
            // Mileage competitions scale the rank by 10 before truncating. Rank 3.25 against
            // leader 6.5 gives 32 and 65, so with a 120 px background the bar is 32 * 120 / 65 =
            // 59 px in integer division.
            int score = (int) (Float.parseFloat(club.getRank()) * 10.0);
            float mileage =Float.parseFloat(club.getMileage());
            // The animation ratio for mileage competitions is this club's mileage divided by the
            // leader's.
            if(firstloding){
                b = Float.parseFloat(clubs.get(0).getMileage());
                float nowHeiht = 0;
                if(b==0){
                    nowHeiht =0;
                }else{
                    nowHeiht = mileage/b;
                }
                setAnimation(nowHeiht,tv_graph);
            }
            int score2 = (int) (Float.parseFloat(clubs.get(0).getRank()) * 10.0);
            params_graph = (RelativeLayout.LayoutParams) tv_graph.getLayoutParams();
            if(score2 ==0){
                params_graph.height = 0;
            }else{
                params_graph.height = score * width2 / score2;
            }
            tv_graph.setLayoutParams(params_graph);
            iv_zan.setVisibility(View.INVISIBLE);
            tv_good_num.setVisibility(View.INVISIBLE);
            tv_score.setText(club.getMileage() + "km");
            LogUtil.i(TAG, "当前能力团的公里数" + mileage);
        }
    }

    /**
     * Builds a vertical scale from 0 to i of the bar's own height, pivoted at the bottom centre
     * (0.5 and 1.0 relative to itself), so the bar grows upward. Fill before and after apply the
     * start and end states outside the 800 ms run.
     */
    public void setAnimation(float i,TextView tv_graph){
        AnimationSet animationSet = new AnimationSet(true);
        Animation myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 0f, i,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 1.0f);
        animationSet.addAnimation(myAnimation_Scale);
        animationSet.setFillBefore(true);
        animationSet.setFillAfter(true);//设置动画在结束后保持动画的最后状态
        animationSet.setDuration(800);
        tv_graph.setAnimation(animationSet);
        animationSet.cancel();
    }


    /**
     * Like toggle for one chart slot, keyed by its index into clubs. isZaned "0" adds a like: it
     * shows the "+1" animation, raises the displayed count by one, sends opttype "0" and reports
     * the like to AnalysisTools. Otherwise it lowers the count and sends "1". The count is taken
     * from the text shown, not from the Club object.
     */
    private class MyGraphOnClickListener implements OnClickListener {
        private int index;
        private TextView tv_jia;
        private ImageView iv_zan;
        private TextView tv_good_num;

        public MyGraphOnClickListener(int index, TextView tv_jia, ImageView iv_zan, TextView tv_good_num) {
            this.index = index;
            this.tv_jia = tv_jia;
            this.iv_zan = iv_zan;
            this.tv_good_num = tv_good_num;
        }

        @Override
        public void onClick(View v) {
            if ("0".equals(clubs.get(index).getIsZaned())) { // 走点赞的逻辑
                tv_jia.setVisibility(View.VISIBLE);
                iv_zan.setImageResource(R.drawable.icon_good_green);
                showAnimation(tv_jia);
                clubs.get(index).setIsZaned("1");
                tv_good_num.setText((StringUtils.toInt(tv_good_num.getText().toString()) + 1)
                        + "");
                loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index)
                        .getClubId(), "0");

                AnalysisTools.sendMessage(biz.getUcode(), "1",
                        gameInfo.getTid(), "1",
                        AnalysisTools.getDurationTime(), biz.getLat(),
                        biz.getLng(), "对" + gameInfo.getName()
                                + "能力团成绩排名点赞", "", "", "", "", "", "");
            } else {
                iv_zan.setImageResource(R.drawable.icon_good_gray);
                clubs.get(index).setIsZaned("0");
                tv_good_num.setText((StringUtils.toInt(tv_good_num.getText().toString()) - 1)
                        + "");
                loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index)
                        .getClubId(), "1");
            }
        }
    }

    /**
     * A successful like or unlike reloads the club list, so counts, order and the chart come from
     * the server after the immediate local update.
     */
    private void handleZanResult() {
        try {
            if ((zanResult != null) && !"".equals(zanResult)) {
                if ("1".equals(zanResult.get("code"))) {
                    loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds a new rankList from the personal leaderboard rows in server order, then redraws the
     * leaderboard.
     */
    private void handleSingleManResult() {
        try {
            if ((singleManResult != null) && !"".equals(singleManResult)) {
                if ("1".equals(singleManResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) singleManResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    rankList = new ArrayList<Rank>();
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        Rank rank = new Rank();
                        rank.setUnickName(StringUtils.toString(item.get("nickname")));
                        rank.setUserScore(StringUtils.toString(item.get("taskscore")));
                        rank.setUcode(StringUtils.toString(item.get("ucode")));
                        rank.setUserIcon(StringUtils.toString(item.get("icon")));
                        rank.setUserId(StringUtils.toString(item.get("userid")));
                        rankList.add(rank);
                    }
                    showRankView();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private List<Rank> rankList;

    /**
     * Shows up to three avatars from rankList. With two entries the third slot becomes INVISIBLE,
     * and with one the second and third do, so the remaining avatars keep their places. An empty
     * list hides the title, the container and the divider.
     */
    private void showRankView() {
        try {
            todayRank.setVisibility(View.VISIBLE);
            LinearLayout ll1 = (LinearLayout) todayRank.findViewById(R.id.ll_rank1);
            LinearLayout ll2 = (LinearLayout) todayRank.findViewById(R.id.ll_rank2);
            LinearLayout ll3 = (LinearLayout) todayRank.findViewById(R.id.ll_rank3);
            ImageView iv1 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon1);
            ImageView iv2 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon2);
            ImageView iv3 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon3);
            TextView tv_no_data = (TextView) todayRank.findViewById(R.id.tv_no_data);
            if (rankList.size() >= 3) {
                view_singleMan_divider.setVisibility(View.VISIBLE);
                tv_singleManRank.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                tv_no_data.setVisibility(View.GONE);
                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv1,
                        teacher_icon_options);
                imageLoader.displayImage(rankList.get(1).getUserIcon(), iv2,
                        teacher_icon_options);
                imageLoader.displayImage(rankList.get(2).getUserIcon(), iv3,
                        teacher_icon_options);
            } else if (rankList.size() == 2) {
                view_singleMan_divider.setVisibility(View.VISIBLE);
                tv_singleManRank.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.INVISIBLE);
                tv_no_data.setVisibility(View.GONE);
                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv1,
                        teacher_icon_options);
                imageLoader.displayImage(rankList.get(1).getUserIcon(), iv2,
                        teacher_icon_options);
            } else if (rankList.size() == 1) {
                view_singleMan_divider.setVisibility(View.VISIBLE);
                tv_singleManRank.setVisibility(View.VISIBLE);
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.INVISIBLE);
                ll3.setVisibility(View.INVISIBLE);
                tv_no_data.setVisibility(View.GONE);
                imageLoader.displayImage(rankList.get(0).getUserIcon(), iv1,
                        teacher_icon_options);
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
     * Rebuilds the comment preview in dataEveryoneSay, which the adapter shares. A Total of 0
     * hides the header. Each row's replies come from the "properties" of its replaylst entries. A
     * failed code or a null result hides the section and shows a toast.
     */
    protected void EveryoneSayResultHandle() {
        try {
            handler.sendEmptyMessage(104);
            if ((everyoneSayResult != null) && !"".equals(everyoneSayResult)) {
                if ("1".equals(everyoneSayResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) everyoneSayResult
                            .get("data");
                    if (dataEveryoneSay != null && dataEveryoneSay.size() > 0) {
                        dataEveryoneSay.clear();
                    }
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        ll_everyone_say_top.setVisibility(View.GONE);
                    } else {
                        ll_everyone_say_top.setVisibility(View.VISIBLE);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    Comment topComment = null;
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        Comment comment = new Comment();
                        comment.setIcon(StringUtils.toString(item.get("uicon")));
                        comment.setCreateTime(StringUtils.toString(item.get("createtime")));
                        comment.setContent(StringUtils.toString(item.get("content")));
                        comment.setName(StringUtils.toString(item.get("nickname")));
                        comment.setZanNum(StringUtils.toInt(item.get("zannum")));
                        comment.setIssignup(StringUtils.toString(item.get("istop")));
                        comment.setCommentNum(StringUtils.toInt(item.get("replays")));
                        comment.setIsGuest(StringUtils.toString(item.get("isclubsds")));
                        comment.setUcode(StringUtils.toString(item.get("cucode")));
                        comment.setTeacherid(StringUtils.toString(item.get("gid")));
                        comment.setIsZan(StringUtils.toString(item.get("iszaned")));
                        comment.setCommentid(StringUtils.toString(item.get("id")));
                        List<Comment> childComments = new ArrayList<Comment>();
                        List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item
                                .get("replaylst");
                        if (replaylst != null && replaylst.size() > 0) {
                            for (int j = 0; j < replaylst.size(); j++) {
                                Map<String, Object> properties = (Map<String, Object>) replaylst
                                        .get(j).get("properties");
                                Comment childComment = new Comment();
                                childComment.setName(StringUtils.toString(properties.get("nickname")));
                                childComment.setContent(StringUtils.toString(properties.get("content")));
                                childComment.setCreateTime(StringUtils.toString(properties.get("createtime")));
                                childComments.add(childComment);
                            }
                            comment.setCommentlists(childComments);
                        }
                        // 置顶评论放到列表最前面
                        if (comment.getIssignup().equals("1")) {
                            topComment = comment;
                        } else {
                            dataEveryoneSay.add(comment);
                        }
                    }
                    if (topComment != null) {
                        dataEveryoneSay.add(0, topComment);
                    }
                    everyOneSayListAdapter.updateData(dataEveryoneSay);
                } else {
                    ll_everyone_say_top.setVisibility(View.GONE);
                    Tools.showInfo(context, "加载大家在说列表失败");
                }
            } else {
                ll_everyone_say_top.setVisibility(View.GONE);
                Tools.showInfo(context, "加载大家在说列表失败，请检查网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Refills listRelatedGame from the response and shows or hides the section. data is read
     * before the response map is cleared, so the rows stay reachable. The visibility set from
     * Total is then replaced by one based on the rows actually added.
     */
    private void bigGameListResultHandle() {
        try {
            if ((resultRelatedGame != null) && !"".equals(resultRelatedGame)) {
                if ("1".equals(resultRelatedGame.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) resultRelatedGame
                            .get("data");
                    if (listRelatedGame != null) {
                        listRelatedGame.clear();
                        resultRelatedGame.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        ll_related_game.setVisibility(View.GONE);
                    } else {
                        ll_related_game.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        BigGameInfo bg = new BigGameInfo();
                        bg.setTid(StringUtils.toString(item.get("tid")));
                        bg.setTeam_money(StringUtils.toString(item.get("tournament_money")));
                        bg.setScore(StringUtils.toString(item.get("score")));
                        bg.setStart_time(StringUtils.toString(item.get("start_time")));
                        bg.setTitleurl(StringUtils.toString(item.get("titleurl")));
                        bg.setEnd_time(StringUtils.toString(item.get("end_time")));
                        bg.setIcon(StringUtils.toString(item.get("icon")));
                        bg.setSicon(StringUtils.toString(item.get("sicon")));
                        bg.setVideo(StringUtils.toString(item.get("video")));
                        bg.setIsapply(StringUtils.toString(item.get("isapply")));
                        listRelatedGame.add(bg);
                    }
                    if (listRelatedGame.size() > 0) {
                        ll_related_game.setVisibility(View.VISIBLE);
                    } else {
                        ll_related_game.setVisibility(View.GONE);
                    }
                    relatedGameAdapter.updateData(listRelatedGame);
                } else {
                    ll_related_game.setVisibility(View.GONE);
                }
            } else {
                ll_related_game.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 个人、团队都可参赛时的选择弹框
    private void personClubJoinDialog() {
        // The dialog is shown before its content view is set, so the custom layout replaces the
        // default content. The personal button signs up at once, and the team button opens the
        // team screen with frompage "1" and, if present, saveProEntity.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
        dlgShareRegulation.show();
        Window window = dlgShareRegulation.getWindow();
        window.setContentView(R.layout.personal_join_game_dialog);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
            }
        });
        Button btnPersonalJoinGame = (Button) window.findViewById(R.id.btn_personal_join_game);
        btnPersonalJoinGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null, null);
            }
        });
        Button btnClubJoinGame = (Button) window.findViewById(R.id.btn_club_join_game);
        btnClubJoinGame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameInfo.getTid());
                bundle.putString("name", gameInfo.getName());
                bundle.putString("age", gameInfo.getAgeStages());
                bundle.putString("team_money", gameInfo.getTeam_money());
                bundle.putString("team_money_new", gameInfo.getTeam_money_new());
                bundle.putString("frompage", "1");
                if (null != saveProEntity) {
                    bundle.putSerializable("saveProEntity", saveProEntity);
                }
                enterPage(MyAbilityTeamActivity.class, bundle);
            }
        });
    }

    // 只允许个人参赛时的弹框
    private void personSingleJoinDialog() {
        // Personal-only entry: the single button signs the user up at once, and the close icon
        // dismisses the dialog.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
        dlgShareRegulation.show();
        Window window = dlgShareRegulation.getWindow();
        window.setContentView(R.layout.person_single_join_dialog);
        Button btn_person_join = (Button) window.findViewById(R.id.btn_person_join);
        btn_person_join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null, null);
            }
        });
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
            }
        });
    }

    // 只允许团队参赛时的弹框
    private void clubSingleJoinDialog() {
        // Team-only entry: the button opens the team screen with the same extras as the team
        // choice in the combined dialog.
        final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
        dlgShareRegulation.show();
        Window window = dlgShareRegulation.getWindow();
        window.setContentView(R.layout.club_single_join_dialog);
        Button btn_club_join = (Button) window.findViewById(R.id.btn_club_join);
        btn_club_join.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("id", gameInfo.getTid());
                bundle.putString("name", gameInfo.getName());
                bundle.putString("age", gameInfo.getAgeStages());
                bundle.putString("team_money", gameInfo.getTeam_money());
                bundle.putString("team_money_new", gameInfo.getTeam_money_new());
                bundle.putString("frompage", "1");
                if (null != saveProEntity) {
                    bundle.putSerializable("saveProEntity", saveProEntity);
                }
                enterPage(MyAbilityTeamActivity.class, bundle);
            }
        });
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgShareRegulation.dismiss();
            }
        });
    }

    /**
     * On code "1" it confirms the entry, sets couponType "1" for the reward request, reports the
     * sign-up and the ability value, reloads the detail (which hides the join button) and asks for
     * the automatic reward. A coupon passed in from entry source "5" or "6" is marked finished.
     */
    private void handleSignUpResult() {
        try {
            operateLimitFlag = false;
            if ((signUpResult != null) && !"".equals(signUpResult)) {

                if ("1".equals(signUpResult.get("code"))) {
                    Tools.showInfo(context, "恭喜您参赛成功，请去完成任务吧");
                    couponType = "1";
                    // 统计参加能力大赛
                    AnalysisTools.sendMessage2(biz.getUcode(), "1", "6", gameInfo.getTid(), "参加能力大赛");
                    // 能力值参加能力大赛
                    AnalysisTools.addAbilityValue(biz.getUcode(), "10", gameInfo.getTid(), "",
                            biz.getLableName(), "0.1", biz.getAbilityLable(),
                            "", gameInfo.getTid(), "0", "3", "报名能力大赛");

                    loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
                    loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE, null, null);
                    // 完成参赛卡券
                    if (("6".equals(frompage) || "5".equals(frompage))
                            && StringUtils.isNotEmpty(couponsid)) {
                        finishReward(couponsid);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * This endpoint reports success as "200", not "1". The coupon list is rebuilt from "data", and
     * the dialog opens only when it has at least one coupon.
     */
    private void createRewardResultHandle() {
        try {
            if ((createRewardResult != null) && !"".equals(createRewardResult)) {
                if ("200".equals(createRewardResult.get("code"))) {
                    if (createGetCoupon != null && createGetCoupon.size() > 0) {
                        createGetCoupon.clear();
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) createRewardResult
                            .get("data");
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Map<String, Object> item = list.get(i);
                            Coupon coupon = new Coupon();
                            coupon.setName(StringUtils.toString(item.get("NAME")));
                            coupon.setEndtime(StringUtils.toString(item.get("ENDTIME")));
                            coupon.setStarttime(StringUtils.toString(item.get("STARTTIME")));
                            coupon.setAmount(StringUtils.toInt(item.get("AMOUNT")) + "");

                            coupon.setTypeString(StringUtils.toString(item.get("TYPE")));
                            coupon.setCouponsid(StringUtils.toInt(item.get("COUPONID")) + "");
                            createGetCoupon.add(coupon);
                        }
                        createClubRewardDialog(createGetCoupon);
                    }
                } else {
                    LogUtil.i(TAG, "获取推荐高能奖失败1");
                }
            } else {
                LogUtil.i(TAG, "获取推荐高能奖失败2");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Coupons from the automatic reward response; created in initNeedInit and cleared before each
     * refill.
     */
    private List<Coupon> createGetCoupon;

    // 推荐队员获得的高能奖弹出框
    private void createClubRewardDialog(final List<Coupon> coupons) {
        // Shows up to two coupons, each opening the scholarship screen with its Coupon. The second
        // slot is INVISIBLE when there is only one, and coupons beyond the second are not shown.
        // Touches outside the dialog do not close it, so the close icon is the way out.
        final AlertDialog dl = new AlertDialog.Builder(context).create();
        dl.show();
        Window window = dl.getWindow();
        dl.setCanceledOnTouchOutside(false);
        window.setContentView(R.layout.high_energy_award_is_comming_soon);
        RelativeLayout rl_recommend_coupon = (RelativeLayout) window
                .findViewById(R.id.rl_recommend_coupon);
        TextView tv_award_is_comming_soon_name = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_name);
        TextView tv_award_is_comming_soon_money = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_money);
        TextView ty_coupon_type = (TextView) window.findViewById(R.id.ty_coupon_type);
        TextView tv_award_is_comming_soon_time = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_time);
        RelativeLayout rl_recommend_coupon1 = (RelativeLayout) window
                .findViewById(R.id.rl_recommend_coupon1);
        TextView tv_award_is_comming_soon_name1 = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_name1);
        TextView tv_award_is_comming_soon_money1 = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_money1);
        TextView ty_coupon_type1 = (TextView) window.findViewById(R.id.ty_coupon_type1);
        TextView tv_award_is_comming_soon_time1 = (TextView) window
                .findViewById(R.id.tv_award_is_comming_soon_time1);

        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        if (coupons.size() > 0) {
            tv_award_is_comming_soon_name.setText(coupons.get(0).getName());
            tv_award_is_comming_soon_money
                    .setText("￥" + coupons.get(0).getAmount());
            ty_coupon_type.setText(coupons.get(0).getTypeString());
            tv_award_is_comming_soon_time
                    .setText("使用期限" + coupons.get(0).getStarttime() + "-"
                            + coupons.get(0).getEndtime());

            rl_recommend_coupon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponIntent", coupons.get(0));
                    enterPage(HappyNewYearScholarshipActivity2.class, bundle);
                }
            });
            if (coupons.size() > 1) {
                rl_recommend_coupon1.setVisibility(View.VISIBLE);
                tv_award_is_comming_soon_name1.setText(coupons.get(1).getName());
                tv_award_is_comming_soon_money1
                        .setText("￥" + coupons.get(1).getAmount());
                ty_coupon_type1.setText(coupons.get(1).getTypeString());
                tv_award_is_comming_soon_time1
                        .setText("使用期限" + coupons.get(1).getStarttime() + "-"
                                + coupons.get(1).getEndtime());

                rl_recommend_coupon1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponIntent", coupons.get(1));
                        enterPage(HappyNewYearScholarshipActivity2.class, bundle);
                    }
                });
            } else {
                rl_recommend_coupon1.setVisibility(View.INVISIBLE);
            }
        }
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dl.dismiss();
            }
        });
    }

    /**
     * 4098 comes from the comment screen and reloads the detail, which also reloads the comment
     * preview. 4099 comes from the full club list and reloads the clubs and the detail. Any return
     * then refreshes the credit tasks for eligible users, which may show the task-done dialog.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4098) {
            LogUtil.i(TAG, "大家在说返回更新数据");
            loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
        } else if (requestCode == 4099) {
            LogUtil.i(TAG, "更多团返回更新数据");
            if (clubListResult != null) {
                clubListResult.clear();
            }
            loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
            loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
        }
        if (StringUtils.isNotEmpty(biz.getUcode())&&!"2".equals(biz.getUserType())) {
            loadData(REQUEST_XUE_BI_TASK_HANDLE, null, null);
        }
    }

    /**
     * The first club-update action reloads the club list. The second also reads the club id from
     * the "initValues" bundle, sets couponType "2", asks for the team reward and reports the
     * entry. Every action, login included, then reloads the detail and, for eligible users, the
     * credit tasks.
     */
    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals("cn.melnotec.traindd.biggameclubs.updata")) {
                if (clubListResult != null) {
                    clubListResult.clear();
                }
                loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
            }
            if (action.equals("cn.melnotec.traindd.biggameclubs.updata1")) {
                Bundle bundle = intent.getBundleExtra("initValues");
                if (bundle != null)
                    getClubIdString = bundle.getString("clubsid");

                couponType = "2";
                if (clubListResult != null) {
                    clubListResult.clear();
                }
                loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
                loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE,
                        null, null);

                // 统计参加能力大赛
                AnalysisTools.sendMessage2(biz.getUcode(), "1", "6",
                        gameInfo.getTid(), "参加能力大赛");
                // 能力值参加能力大赛
                AnalysisTools.addAbilityValue(biz.getUcode(), "10",
                        gameInfo.getTid(), getClubIdString,
                        biz.getLableName(), "0.1", biz.getAbilityLable(), "",
                        gameInfo.getTid(), "0", "3", "报名能力大赛");
            }
            LogUtil.i(TAG, "更新本界面信息");
            loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
            if (StringUtils.isNotEmpty(biz.getUcode())&&!"2".equals(biz.getUserType())) {
                loadData(REQUEST_XUE_BI_TASK_HANDLE, null, null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reports a page view for the competition to AnalysisTools each time the fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 关于能力大赛页面流量消息
        AnalysisTools.sendMessage2(biz.getUcode(), "1", "3", gameInfo.getTid(),
                "浏览" + gameInfo.getName() + "能力大赛");
    }

    /**
     * Removing all messages stops the carousel timer and drops responses that arrive after
     * destruction. The unregister pairs with the registration in setData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        context.unregisterReceiver(receiver);
    }
    /**
     * When xbTaskList is empty on arrival, the response is treated as the first: unfinished tasks
     * are recorded in no_complete. Later responses split tasks into have_complete and
     * no_complete2, show the done dialog for the first task that moved from unfinished to done,
     * and make no_complete2 the new baseline. For example, a baseline of A and B with A now done
     * shows A's dialog and leaves B as the baseline.
     */
    private void xbTaskResultHandle() {
        try {
            Boolean isFirst = true;
            if ((xbTaskResult != null) && !"".equals(xbTaskResult)) {
                if ("200".equals(xbTaskResult.get("code"))) {
                    if (xbTaskList.size() > 0) {
                        xbTaskList.clear();
                        no_complete2.clear();
                        isFirst = false;
                    }
                    have_complete=new ArrayList<>();
                    Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("taskList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        TaskEntity task = new TaskEntity();
                        // isDone goes through toInt and back to text, so the "1" comparisons below
                        // get a whole-number string.
                        String isDone = StringUtils.toInt(item.get("isDone")) + "";
                        task.setIsDone(isDone);
                        task.setTASK_DESC(StringUtils.toString(item.get("TASK_DESC")));
                        task.setMODEL_ID(StringUtils.toInt(item.get("MODEL_ID")) + "");
                        task.setDoneNum(StringUtils.toInt(item.get("doneNum")) + "");
                        task.setTASK_TYPE(StringUtils.toInt(item.get("TASK_TYPE")) + "");
                        task.setTASK_NAME(StringUtils.toString(item.get("TASK_NAME")));
                        task.setID(StringUtils.toInt(item.get("ID")) + "");
                        task.setTASK_REWARD(StringUtils.toInt(item.get("TASK_REWARD")) + "");
                        task.setISOPEN(StringUtils.toInt(item.get("ISOPEN")) + "");
                        task.setTASK_NUM(StringUtils.toInt(item.get("TASK_NUM")) + "");
                        xbTaskList.add(task);

                        if (isFirst) {
                            if (!task.getIsDone().equals("1")) {
                                no_complete.add(task);
                            }
                        } else {
                            if (task.getIsDone().equals("1")) {
                                have_complete.add(task);
                            } else {
                                no_complete2.add(task);
                            }
                        }


                    }
                    if (xbTaskList != null && xbTaskList.size() > 0) {
                        iv_xb_task.setVisibility(View.VISIBLE);
                    } else {
                        iv_xb_task.setVisibility(View.GONE);
                    }
                    if (!isFirst) {
                        // At most one dialog appears per response, even if several tasks were
                        // completed since the last one.
                        if (ifHaveNewTask()) {
                            xbTaskDoneDialog(no_complete.get(hPosition));
                        }

                        if (no_complete2.size() > 0) {
                            no_complete.clear();
                            for (int j = 0; j < no_complete2.size(); j++) {
                                no_complete.add(no_complete2.get(j));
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

    // 判断上次未完成的任务里是否有刚刚完成的
    public Boolean ifHaveNewTask() {
        // Returns true for the first task in no_complete order whose ID appears in have_complete,
        // and stores its index in hPosition. Otherwise it returns false and leaves hPosition
        // unchanged.
        if (no_complete.size() > 0) {
            for (int i = 0; i < no_complete.size(); i++) {
                if (have_complete.size() > 0) {
                    for (int j = 0; j < have_complete.size(); j++) {
                        if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
                            hPosition = i;
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Made visible only when the latest credit-task response listed at least one task.
     */
    @ViewInject(R.id.iv_xb_task)
    private ImageView iv_xb_task;

    /**
     * Lists the given tasks in a dialog with a close icon; the click handler passes the current
     * xbTaskList.
     */
    private void xbTaskDialog(List<TaskEntity> xbTasks) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_xue_bi_task_layout);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
        XueBiTaskListAdapter adapter = new XueBiTaskListAdapter(context, xbTasks);
        lv_task_list.setAdapter(adapter);
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Congratulates the user on one finished task, with its description and reward in the HTML
     * text. Both the close icon and the button only dismiss the dialog.
     */
    private void xbTaskDoneDialog(TaskEntity task) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_xue_bi_haha_layout);
        TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
        ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
        Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
        tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font>" + "<font color='#F98300'>"
                + task.getTASK_DESC() + "</font>" + "<font color='#333333'>，获得" + task.getTASK_REWARD() + "个学分</font>"));
        iv_dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        btn_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

}
