/*
 * Shows one club's view of a tournament: the detail header, a paged list of the club's members in
 * it, a zan toggle, and a sign-up or challenge button. Every server call goes out through loadData
 * with a request code, and the reply comes back into the handler under that same code. The handler
 * stores the reply in a field and calls the matching handle method. Those methods fill the shared
 * BigGameInfo and TaskEntity, which showBigGameDetailView renders. Once the game has started, the
 * task list must load before the header is rendered, because that view reads the current stage
 * from taskEntity.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.activity.MyCenterTwoActivity;
import cn.melnotec.app.traindd2.activity.TaskListActivity;
import cn.melnotec.app.traindd2.adapter.ClubGameMemberAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.timedown.TimeDownView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * A fragment whose state lives in gameInfo, taskEntity and the users list. Network replies update
 * that state on the handler's thread, and the views are redrawn from it.
 */
public class ClubGameDetailFragment extends BaseFragment {

    /**
     * Log tag used for every LogUtil call in this class.
     */
    private static final String TAG = "ClubGameDetailFragment";
    /**
     * Request codes 1 to 6 are used both as loadData flags and as handler message codes, so each
     * reply is routed back to its own handle method. They must stay distinct from the refresh
     * messages 102 and 104.
     */
    private static final int REQUEST_BIG_GAME_DETAIL_HANDLER = 1;
    private static final int REQUEST_BIG_GAME_MEMBER_HANDLER = 2;
    private static final int REQUEST_BIG_GAME_SIGN_UP_HANDLER = 3;
    private static final int REQUEST_JOIN_CLUB = 4;
    private static final int REQUEST_CLUB_ZAN_HANDLER = 5;
    private static final int REQUEST_TASK_HANDLER = 6;
    /**
     * Line-count threshold above which a description gets a "more" arrow, and the line limit the
     * stage description goes back to when collapsed.
     */
    private static final int MAX_COUNT_BIG_GAME_DESC = 3;

    /**
     * The pull-to-refresh wrapper. Its inner ListView holds the header view and the member rows.
     */
    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pull_to_refresh;
    private ClubGameMemberAdapter memberAdapter;
    /**
     * The list shared with memberAdapter. It is cleared on page 1, on a successful sign-up and on
     * a new load, and appended to on later pages.
     */
    private List<User> users;
    /**
     * Page number for the member request, starting at 1. It is raised before a load-more request
     * and lowered again if that request returns nothing, so a failed page is asked for again next
     * time.
     */
    private int pageNo = 1;
    private ListView lv_member;
    private BigGameInfo gameInfo;
    private TextView tv_game_name;
    private TextView tv_money;
    private TextView tvGameAgeStages;
    private TextView tv_game_starts;
    private TextView tv_game_desc;
    private TextView tv_member_num;
    private ImageView iv_zan;
    private TextView tv_zan_num;
    @ViewInject(R.id.btn_sign_up)
    private Button btn_sign_up;
    /**
     * The last raw reply maps for each request. The handle methods read these fields rather than
     * parameters, so each must be stored before its handle method runs.
     */
    private Map<String, Object> myBigGameDetailResult;
    private Map<String, Object> gameClubMember;
    private Map<String, Object> signUpResult;
    /**
     * True while fewer members are loaded than the server's Total, which lets a pull-up request
     * the next page.
     */
    private boolean isMore;
    /**
     * Set true when a sign-up request is sent, and cleared on login redirect, when no request is
     * needed, and when the sign-up reply arrives.
     */
    private boolean operateLimitFlag = false;
    private TextView tv_guanka_desc;
    private RelativeLayout rl_time_down;
    private TextView tv_current_guanka;
    private TimeDownView timedownview;
    private ImageView iv_game_desc_more;
    private ImageView iv_guan_ka_desc_more;
    /**
     * Club id from the arguments, forwarded to TaskListActivity when the user challenges.
     */
    private String clubgameclubid;
    private Map<String, Object> taskResult;
    /**
     * Built from the task reply. Only the last task entry parsed is kept, and the started-game
     * header and the TaskListActivity extras read it.
     */
    private TaskEntity taskEntity;
    private Map<String, Object> joinClubResult;

    /**
     * Receives every reply from MyHttpRequestCallBack. It stores the reply map and dispatches on
     * msg.what. Any exception is passed to ExceptionUtil so a bad reply cannot escape the handler.
     * Returning false leaves the message open to the Handler's own handleMessage as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // Message 102 ends the pull-to-refresh animation after the members have been
                    // handled, and 104 ends it when there is nothing more to load.
                    case 102:
                    case 104:
                        pull_to_refresh.onRefreshComplete();
                        break;
                    // Detail reply. It refreshes gameInfo and then either renders the header or
                    // first fetches the task list.
                    case REQUEST_BIG_GAME_DETAIL_HANDLER:
                        myBigGameDetailResult = (Map<String, Object>) msg.obj;
                        if (myBigGameDetailResult != null) {
                            LogUtil.i(TAG, "myBigGameDetailResult" + myBigGameDetailResult.toString());
                        }
                        handleBigGameDetailResult();
                        break;

                    // Member page reply. It fills or extends the users list.
                    case REQUEST_BIG_GAME_MEMBER_HANDLER:
                        gameClubMember = (Map<String, Object>) msg.obj;
                        if (gameClubMember != null) {
                            LogUtil.i(TAG, "gameClubMember" + gameClubMember.toString());
                        }
                        handleGameClubMember();
                        break;

                    case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
                        signUpResult = (Map<String, Object>) msg.obj;
                        if (signUpResult != null) {
                            LogUtil.i(TAG, "signUpResult" + signUpResult.toString());
                        }
                        handleSignUpResult();
                        break;

                    // Join-club reply. On success it chains straight into a sign-up request.
                    case REQUEST_JOIN_CLUB:
                        joinClubResult = (Map<String, Object>) msg.obj;
                        if (joinClubResult != null) {
                            LogUtil.i(TAG, "joinClubResult" + joinClubResult.toString());
                        }
                        handleJoinClubResult();
                        break;

                    // The zan reply is only logged. The icon and count were already changed on
                    // click, so a failed request leaves the local count changed.
                    case REQUEST_CLUB_ZAN_HANDLER:
                        Map<String, Object> zanResult = (Map<String, Object>) msg.obj;
                        if (zanResult != null) {
                            LogUtil.i(TAG, "zanResult" + zanResult.toString());
                        }
                        break;
                    // Task reply. It fills taskEntity and then renders the started-game header.
                    case REQUEST_TASK_HANDLER:
                        taskResult = (Map<String, Object>) msg.obj;
                        if (taskResult != null) {
                            LogUtil.i(TAG, "taskResult" + taskResult.toString());
                        }
                        handleTaskResult();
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
     * Walks data.Rows, then each row's taskinfo list, then each entry's properties, and copies
     * them into a new TaskEntity. Later entries overwrite earlier ones, so the last entry wins.
     * The header is redrawn once per row, after that row's tasks are read.
     */
    private void handleTaskResult() {
        try {
            if (taskResult != null && !"".equals(taskResult)) {
                if ("1".equals(taskResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) taskResult.get("data");
                    // Assumes the reply has data and Rows when code is "1". A missing key throws
                    // and lands in ExceptionUtil.
                    List<Map<String, Object>> temTask = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < temTask.size(); i++) {
                        List<Map<String, Object>> taskLst = (List<Map<String, Object>>) temTask.get(i).get("taskinfo");
                        if (taskLst != null && taskLst.size() > 0) {
                            for (int j = 0; j < taskLst.size(); j++) {
                                Map<String, Object> properties = (Map<String, Object>) taskLst.get(j).get("properties");
                                taskEntity = new TaskEntity();
                                taskEntity.setId(StringUtils.toInt(properties.get("taskid")));
                                // The stage string is split on commas into a list, so for example
                                // "1,2" becomes two entries.
                                List<String> stages = StringUtils.splitByComma(StringUtils.toString(properties.get("stage")));
                                taskEntity.setStage(stages);
                                taskEntity.setHdcore(StringUtils.toString(properties.get("hdcore")));
                                taskEntity.setContent(StringUtils.toString(properties.get("content")));
                                taskEntity.setDays(StringUtils.toInt(properties.get("days")));
                                taskEntity.setEndtime(StringUtils.toString(properties.get("endtime")));
                                taskEntity.setTaskchalltime(StringUtils.toString(properties.get("taskchalltime")));
                                taskEntity.setScore(StringUtils.toString(properties.get("score")));
                                taskEntity.setStatus(StringUtils.toString(properties.get("status")));
                                taskEntity.setBrowsenum(StringUtils.toInt(properties.get("browsenum")));
                                taskEntity.setZannum(StringUtils.toInt(properties.get("zannum")));
                                taskEntity.setReviewnum(StringUtils.toInt(properties.get("reviewnum")));
                                taskEntity.setGuanka(StringUtils.toInt(properties.get("guanka")));
                                taskEntity.setGuanka_id(StringUtils.toString(properties.get("guanka_id")));
                                taskEntity.setTitle(StringUtils.toString(properties.get("title")));
                                taskEntity.setIsapply(StringUtils.toString(properties.get("isapply")));
                                taskEntity.setUsercanrise(StringUtils.toString(properties.get("usercanrise")));
                                taskEntity.setRiseClubs(StringUtils.toString(properties.get("rise_clubs")));
                            }
                        }
                        // showBigGameDetailView reads taskEntity.getGuanka(), so it must run after
                        // at least one TaskEntity exists when the game has started.
                        showBigGameDetailView();
                    }

                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * On a successful join, tells other screens through a broadcast, marks gameInfo as joined, and
     * then signs the club up for the tournament.
     */
    private void handleJoinClubResult() {
        try {
            if (joinClubResult != null && !"".equals(joinClubResult)) {
                if ("1".equals(joinClubResult.get("code"))) {

                    Intent intent = new Intent();
                    // Any receiver registered for this action string hears about the membership
                    // change. The intent carries no extras.
                    intent.setAction("cn.melnotec.traindd.clubs");
                    context.sendBroadcast(intent);

                    gameInfo.setJoined(true);
                    // Sign-up takes no opttype, so null is passed. Its reply goes to
                    // handleSignUpResult, which reloads the detail and the members.
                    loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Copies the first row of data.Rows into the existing gameInfo, keeping fields such as the
     * club id and room id that came from the arguments. It then rebuilds the guest list and
     * decides how to render.
     */
    private void handleBigGameDetailResult() {
        try {
            // Sends 104 first, so the refresh spinner stops even if the reply is empty or parsing
            // throws.
            handler.sendEmptyMessage(104);
            // A null reply means the request failed, so a network toast is shown and nothing is
            // rendered. A reply whose code is not "1" is ignored silently.
            if (!(myBigGameDetailResult != null && !"".equals(myBigGameDetailResult))) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            if ("1".equals(myBigGameDetailResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) myBigGameDetailResult.get("data");
                List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                // Only the first row is read. An empty Rows list throws here and is handled by the
                // catch below.
                Map<String, Object> row = rows.get(0);
                gameInfo.setStart_time(StringUtils.toString(row.get("start_time")));
                gameInfo.setEnd_time(StringUtils.toString(row.get("end_time")));
                gameInfo.setApply_end_time(StringUtils.toString(row.get("apply_end_time")));
                gameInfo.setScore(StringUtils.toString(row.get("score")));
                gameInfo.setTallamount(StringUtils.toString(row.get("tallamount")));
                gameInfo.setTournament_money(StringUtils.toString(row.get("tournament_money")));
                gameInfo.setTeammember_count(StringUtils.toString(row.get("teammember_count")));
                gameInfo.setTid(StringUtils.toString(row.get("id")));
                gameInfo.setName(StringUtils.toString(row.get("name")));
                gameInfo.setTournament_desc(StringUtils.toString(row.get("tournament_desc")));
                gameInfo.setClubsCount(StringUtils.toString(row.get("clubscount")));
                gameInfo.setClub_is_zaned(StringUtils.toString(row.get("iszaned")));
                gameInfo.setZanNum(StringUtils.toString(row.get("zancount")));
                gameInfo.setAge_stages(StringUtils.toString(row.get("age_stages")));
                gameInfo.setIsapply(StringUtils.toString(row.get("isapply")));

                // A new list replaces any earlier guests, so a reload does not repeat them. Each
                // guest's fields come from the entry's properties map, with descript stored as
                // content.
                List<Guest> guests = new ArrayList<Guest>();
                List<Map<String, Object>> guestlstTemp = (List<Map<String, Object>>) row.get("guestlst");

                for (int i = 0; i < guestlstTemp.size(); i++) {
                    Map<String, Object> temp = guestlstTemp.get(i);
                    Guest guest = new Guest();
                    Map<String, Object> properties = (Map<String, Object>) temp.get("properties");
                    guest.setContent(StringUtils.toString(properties.get("descript")));
                    guest.setIcon(StringUtils.toString(properties.get("icon")));
                    guest.setId(StringUtils.toString(properties.get("id")));
                    guest.setName(StringUtils.toString(properties.get("name")));
                    guest.setSivcon(StringUtils.toString(properties.get("sicon")));
                    guest.setUserId(StringUtils.toString(properties.get("userid")));
                    guests.add(guest);
                }
                gameInfo.setGuestlst(guests);

                // For a started game, the header shows the current stage, which needs the task
                // list first. That request's reply calls showBigGameDetailView itself. A game that
                // has not started renders at once with a countdown.
                if (StringUtils.isOutOfDate(gameInfo.getStart_time())) {
                    loadData(REQUEST_TASK_HANDLER, "");
                } else {
                    showBigGameDetailView();
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Turns one member page into User objects appended to users, recomputes isMore, updates the
     * count label and pushes the list to the adapter.
     */
    private void handleGameClubMember() {
        try {
            // 102 stops the pull-to-refresh animation whatever the outcome below.
            handler.sendEmptyMessage(102);
            if (!(gameClubMember != null && !"".equals(gameClubMember))) {
                // On a failed page, undo the pageNo++ from the pull-up so the same page is asked
                // for again. Page 1 is never lowered below 1.
                if (pageNo > 1) {
                    pageNo--;
                }
                return;
            }
            if ("1".equals(gameClubMember.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) gameClubMember.get("data");
                LogUtil.i(TAG, "***************");
                // Only page 1 clears the list, and later pages append to it. pageNo starts at 1,
                // so the first load also starts a fresh list.
                if (pageNo == 1) {
                    if (users != null && users.size() > 0) {
                        users.clear();
                    }
                }

                // Rows holds this page's members, at most 20 as asked for in loadData. Total is
                // the full count across pages.
                List<Map<String, Object>> dataLst = (List<Map<String, Object>>) data.get("Rows");
                int total = StringUtils.toInt(data.get("Total"));
                for (int i = 0; i < dataLst.size(); i++) {
                    Map<String, Object> temp = dataLst.get(i);
                    User user = new User();
                    user.setDate(StringUtils.toString(temp.get("create_time")));
                    user.setNickname(StringUtils.toString(temp.get("nickname")));
                    user.setUcode(StringUtils.toString(temp.get("ucode")));
                    user.setUserid(StringUtils.toString(temp.get("userid")));
                    user.setUserIcon(StringUtils.toString(temp.get("uicon")));
                    user.setLevel(StringUtils.toString(temp.get("mlevel")));
                    user.setMtscore(StringUtils.toString(temp.get("mtscore")));

                    users.add(user);
                }
                // Example: Total 45 and pages of 20. After page 1, 20 < 45 so isMore is true.
                // After page 3, 45 >= 45 so it is false, and later pull-ups just send 104.
                isMore = (users.size() >= total ? false : true);
                LogUtil.i(TAG, "团员数量：" + users.size());

                // The count label is hidden rather than removed, so the header layout keeps its
                // space when no members are loaded.
                if (users.size() == 0) {
                    tv_member_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_member_num.setVisibility(View.VISIBLE);
                    tv_member_num.setText("已有" + users.size() + "名团员代表本团参赛");
                }
                memberAdapter.updateData(users);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);

        }
    }

    /**
     * Handles the sign-up reply. It clears the in-flight flag first, so a failed or empty reply
     * still allows another tap.
     */
    private void handleSignUpResult() {
        try {
            operateLimitFlag = false;
            if (!(signUpResult != null && !"".equals(signUpResult))) {
                return;
            }
            if ("1".equals(signUpResult.get("code"))) {
                // Empties the visible list at once, because the member set changes with this
                // sign-up and page 1 is about to be reloaded.
                users.clear();
                memberAdapter.updateData(users);
                // Before the start time, the user only gets a notice to watch the date. After it,
                // the dialog offers to go to the task list.
                if (!StringUtils.isOutOfDate(gameInfo.getStart_time())) {
                    createIKnowDialog();
                } else {
                    createGoToDialog();
                }
                // Reloads the detail so isapply and the button text change. pageNo is reset before
                // the member request, because loadData reads pageNo when it builds the query.
                loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null);
                pageNo = 1;
                loadData(REQUEST_BIG_GAME_MEMBER_HANDLER, null);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows a one-button notice that the user will represent the club in this game. Tapping the
     * button only dismisses it.
     */
    private void createIKnowDialog() {
        try {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            // show() comes before setContentView because AlertDialog builds its own layout when
            // first shown, which would replace a view set earlier.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.view_join_game_i_konw);
            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            tv_content.setText("您将代表" + gameInfo.getClubName() + "参加" + gameInfo.getName() + "比赛，请留意比赛日期。");
            TextView tv_i_know = (TextView) window.findViewById(R.id.tv_i_know);
            tv_i_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows a confirm and cancel dialog. Confirm opens TaskListActivity with the game and the task
     * flags, or does nothing if no task has loaded yet. Cancel only dismisses it.
     */
    private void createGoToDialog() {
        try {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.view_join_game_go_to);
            TextView tv_content = (TextView) window.findViewById(R.id.tv_content);
            tv_content.setText("您将代表" + gameInfo.getClubName() + "参加" + gameInfo.getName() + "比赛。");
            Button btnConfirm = (Button) window.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                    // The dialog is dismissed first, so a missing taskEntity just closes it
                    // without navigating.
                    if (taskEntity == null) return;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("gameinfo", gameInfo);
                    bundle.putString("isapply", taskEntity.getIsapply());
                    bundle.putString("usercanrise", taskEntity.getUsercanrise());
                    enterPage(TaskListActivity.class, bundle);
                }
            });
            Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_cancel);
            btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Inflates the layout and runs init, setData and addListeners in that order. addListeners uses
     * lv_member and the header views, which setData creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_club_game_detail, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Reads the arguments, builds the header and the member list, and starts the first detail and
     * member requests. The arguments must include gameinfo, because gameInfo is used straight away
     * and any error is only passed to ExceptionUtil.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void setData() {
        try {
            Bundle bundle = getArguments();
            if (bundle.containsKey("gameinfo")) {
                gameInfo = (BigGameInfo) bundle.get("gameinfo");
            }

            if (bundle.containsKey("clubgameclubid")) {
                clubgameclubid = bundle.getString("clubgameclubid");
            }

            // The header views must exist before any reply arrives, because the handlers write to
            // them directly.
            View headerView = initHeaderView();
            LogUtil.i(TAG, "是否已经报名"+gameInfo.getIsapply());
            lv_member = pull_to_refresh.getRefreshableView();
            // The header is added before setAdapter, as ListView needs on older platform versions.
            // Passing false makes the header unselectable, so item clicks land only on member
            // rows.
            lv_member.addHeaderView(headerView, null, false);
            // The same list object is handed to the adapter, so users.clear() and users.add() act
            // on the list the adapter holds.
            users = new ArrayList<User>();
            memberAdapter = new ClubGameMemberAdapter(context, users);
            lv_member.setAdapter(memberAdapter);
            // The detail and the first member page are requested together, and their replies may
            // arrive in either order. Each handler touches only its own views.
            loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null);
            loadData(REQUEST_BIG_GAME_MEMBER_HANDLER, null);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Inflates the list header and keeps references to its views. The views are not in thisView,
     * so they are looked up on the inflated header.
     */
    private View initHeaderView() {
        View view = View.inflate(context, R.layout.view_header_club_game_detail, null);
        tv_game_name = (TextView) view.findViewById(R.id.tv_game_name);
        tv_game_desc = (TextView) view.findViewById(R.id.tv_game_desc);
        tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_game_starts = (TextView) view.findViewById(R.id.tv_game_starts);
        tvGameAgeStages = (TextView) view.findViewById(R.id.tv_game_age_duan);
        tv_member_num = (TextView) view.findViewById(R.id.tv_member_num);

        iv_zan = (ImageView) view.findViewById(R.id.iv_zan);
        tv_zan_num = (TextView) view.findViewById(R.id.tv_zan_num);
        iv_game_desc_more = (ImageView) view.findViewById(R.id.iv_game_desc_more);
        tv_current_guanka = (TextView) view.findViewById(R.id.tv_current_guanka);
        tv_guanka_desc = (TextView) view.findViewById(R.id.tv_guanka_desc);
        iv_guan_ka_desc_more = (ImageView) view.findViewById(R.id.iv_guan_ka_desc_more);
        rl_time_down = (RelativeLayout) view.findViewById(R.id.rl_time_down);
        timedownview = (TimeDownView) view.findViewById(R.id.timedownview);

        return view;
    }

    /**
     * Wires the refresh gestures, the zan icon, member taps and the sign-up button. Every listener
     * reads the shared fields at click time rather than copying them.
     */
    @Override
    protected void addListeners() {
        try {
            // 加载刷新
            pull_to_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉刷新");
                        // Pull-down restarts from page 1. handleGameClubMember clears the list
                        // when it sees pageNo 1.
                        pageNo = 1;
                        loadData(REQUEST_BIG_GAME_MEMBER_HANDLER, null);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "加载更多");
                        // Pull-up asks for the next page only while isMore is set. Otherwise 104
                        // just stops the spinner.
                        if (isMore) {
                            pageNo++;
                            loadData(REQUEST_BIG_GAME_MEMBER_HANDLER, null);
                        } else {
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });

            // Changes the zan state and count on screen at once, then tells the server. opttype
            // "0" is sent when turning zan on and "1" when turning it off.
            iv_zan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(gameInfo.getClub_is_zaned())) {
                        gameInfo.setClub_is_zaned("1");
                        iv_zan.setImageResource(R.drawable.icon_good_green);
                        // The count is stored as a string, so it is parsed, adjusted and turned
                        // back into text. For example, "7" becomes "8" on zan and "6" when it is
                        // undone.
                        gameInfo.setZanNum(StringUtils.toInt(gameInfo.getZanNum())  + 1 + "");
                        tv_zan_num.setText(gameInfo.getZanNum());
                        loadData(REQUEST_CLUB_ZAN_HANDLER, "0");
                    } else {
                        gameInfo.setClub_is_zaned("0");
                        iv_zan.setImageResource(R.drawable.icon_no_zan);
                        gameInfo.setZanNum(StringUtils.toInt(gameInfo.getZanNum()) -1 + "");
                        tv_zan_num.setText(gameInfo.getZanNum());
                        loadData(REQUEST_CLUB_ZAN_HANDLER, "1");
                    }
                }
            });

            // Opens the user's own center when the tapped member's ucode matches the logged-in
            // ucode, and otherwise opens that member's center with the ucode passed along.
            lv_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // parent.getAdapter() returns the header-wrapping adapter, so position counts
                    // the header and getItem still returns the right User.
                    String ucode=((User) parent.getAdapter().getItem(position)).getUcode();
                    Bundle bundle= new Bundle();
                    bundle.putString("ucode", ucode);
                    if (StringUtils.isNotEmpty(biz.getUcode()) && biz.getUcode().equals(ucode)){
                        enterPage(MyCenterTwoActivity.class);
                    }else {
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });

            // Decides between login, sign-up and opening the task list, based on login state, the
            // start time and isapply.
            btn_sign_up.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    LogUtil.i(TAG, " biz.getStage()=" + biz.getCheckAge() + ",gameInfo.getAge_stages()=" + gameInfo.getAge_stages());
                    // Compares each comma-separated age stage with biz.getCheckAge(). The loop
                    // only breaks on a match and changes no state.
                    if (StringUtils.isNotEmpty(gameInfo.getAge_stages()))
                        for (String stage : StringUtils.splitByComma(gameInfo.getAge_stages())) {
                            if (biz.getCheckAge().equals(stage)) {
                                break;
                            }
                        }

					/** 1、判断当前用户是否登录     用户没有登录，转到登录界面去登录 */
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        operateLimitFlag = false;
                        // A user who is not logged in is sent to log in, and no request is made.
                        toLogin();
                        return;
                    }
					/** 2、判断用户是否已经报名：
                     * 如果用户没有报名，则报名；
                     * 如果用户已经报名且比赛已经开始，转到关卡列表。
                     * */

                    if (!(StringUtils.isOutOfDate(gameInfo.getStart_time()))) {
                        if ("0".equals(gameInfo.getIsapply())) {
                            operateLimitFlag = true;
                            loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null);
                        } else {
                            operateLimitFlag = false;
                        }
                    } else {
                        if ("0".equals(gameInfo.getIsapply())) {
                            operateLimitFlag = true;
                            loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null);
                        } else if (taskEntity != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("gameinfo", gameInfo);
                            bundle.putString("isapply", taskEntity.getIsapply());
                            bundle.putString("guanka_id", taskEntity.getGuanka_id());
                            bundle.putString("clubgameclubid", clubgameclubid);
                            bundle.putString("usercanrise", taskEntity.getUsercanrise());
                            enterPage(TaskListActivity.class, bundle);
                        }
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds one GET request for the given code and sends it with a callback tied to the same
     * code, so the reply reaches the matching handler case. opttype is only read by the zan
     * request.
     */
    private void loadData(int flag, String opttype) {
        try {
            HttpUtils http = new HttpUtils();
            // Cached GET responses expire after 5 seconds, so a quick re-pull may be served from
            // cache.
            http.configDefaultHttpCacheExpiry(5 * 1000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_BIG_GAME_DETAIL_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("clubsid", gameInfo.getClubId());
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_DETAIL_URL, params, new MyHttpRequestCallBack(this.handler, REQUEST_BIG_GAME_DETAIL_HANDLER));
                    break;
                case REQUEST_BIG_GAME_MEMBER_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    // The page size of 20 is what the isMore calculation in handleGameClubMember
                    // relies on.
                    params.addQueryStringParameter("pageRows", 20 + "");
                    params.addQueryStringParameter("clubsid", gameInfo.getClubId());
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_CLUB_MEMBER_URL, params, new MyHttpRequestCallBack(this.handler, REQUEST_BIG_GAME_MEMBER_HANDLER));
                    break;
                case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("clubsid", gameInfo.getClubId());
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    // The sign-up request goes out with the fromapp flag set to "1".
                    params.addQueryStringParameter("fromapp", "1");
                    params.addQueryStringParameter("roomid", gameInfo.getRoomId());
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_SIGN_UP_URL, params, new MyHttpRequestCallBack(this.handler, REQUEST_BIG_GAME_SIGN_UP_HANDLER));
                    break;
                case REQUEST_JOIN_CLUB:
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("clubsid", gameInfo.getClubId());
                    params.addQueryStringParameter("roomid", gameInfo.getRoomId());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/addClubsMembers.do", params, new MyHttpRequestCallBack(this.handler, REQUEST_JOIN_CLUB));
                    break;
                case REQUEST_CLUB_ZAN_HANDLER:
                    params.addQueryStringParameter("objtype", "12");
                    params.addQueryStringParameter("objid", gameInfo.getClubId());
                    params.addQueryStringParameter("opttype", opttype);
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    // A user who is not logged in is identified by the device MAC address from
                    // StringUtils.getMacAddress, and a logged-in user by ucode.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                    } else {
                        params.addQueryStringParameter("ucode", biz.getUcode());
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(this.handler, REQUEST_CLUB_ZAN_HANDLER));
                    break;
                case REQUEST_TASK_HANDLER:
                    params.addQueryStringParameter("tournament_id", gameInfo.getTid());
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsChallTaskinfo.do", params, new MyHttpRequestCallBack(this.handler, REQUEST_TASK_HANDLER));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Writes gameInfo into the header views, and for a started game also writes taskEntity. It
     * chooses the countdown or the current-stage layout, and sets the button text. For a started
     * game it must run only after taskEntity is set.
     */
    private void showBigGameDetailView() {

        try {
            tv_game_name.setText(gameInfo.getName());
            tv_game_desc.setText(gameInfo.getTournament_desc());
            // The prize money is parsed as a float and truncated toward zero for display, so
            // "150.5" shows as 150.
            tv_money.setText("奖学金：" + (int) Float.parseFloat(gameInfo.getTournament_money()) + "元");
            tv_game_starts.setText("开赛时间：" + gameInfo.getStart_time());
            tvGameAgeStages.setText("年龄段：" + showAgeStages(gameInfo.getAge_stages()));
            // The zan icon follows club_is_zaned. "0" shows the empty icon, and any other value
            // shows the green one.
            tv_zan_num.setText(gameInfo.getZanNum());
            if ("0".equals(gameInfo.getClub_is_zaned())) {
                iv_zan.setImageResource(R.drawable.icon_no_zan);
            } else {
                iv_zan.setImageResource(R.drawable.icon_good_green);
            }

            // 判断是否需要显示更多
            if (tv_game_desc.getLineCount() > MAX_COUNT_BIG_GAME_DESC) {
                // getLineCount reflects the text's current layout. When there are more than 3
                // lines, the arrow opens the full description page for this tournament id in a
                // browser page.
                iv_game_desc_more.setVisibility(View.VISIBLE);
                iv_game_desc_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = RequestConstant.BIG_GAME_DESC_URL + "&id=" + gameInfo.getTid();
                        enterBrowserPage(url);
                    }
                });
            }

            // Before the start time, the header shows a countdown to start_time and hides the
            // stage description.
            if (!(StringUtils.isOutOfDate(gameInfo.getStart_time()))) {
                tv_current_guanka.setText("当前关卡：未开赛");
                tv_guanka_desc.setVisibility(View.GONE);
                rl_time_down.setVisibility(View.VISIBLE);

                // 时间倒计时
                setLastTime(gameInfo.getStart_time());

            } else {
                // After the start time, the header shows the stage number and content from
                // taskEntity, and hides the start-time line and the countdown.
                tv_current_guanka.setText("当前关卡：第" + taskEntity.getGuanka() + "关");
                tv_game_starts.setVisibility(View.GONE);
                tv_guanka_desc.setVisibility(View.VISIBLE);
                rl_time_down.setVisibility(View.GONE);
                tv_guanka_desc.setText(taskEntity.getContent());

                // 判断是否需要显示更多
                if (tv_guanka_desc.getLineCount() > MAX_COUNT_BIG_GAME_DESC) {
                    iv_guan_ka_desc_more.setVisibility(View.VISIBLE);
                    // A one-element array holds the expanded state, because the anonymous listener
                    // can only capture effectively final locals. Each redraw makes a new listener
                    // that starts collapsed.
                    final boolean[] isDown = {false};
                    iv_guan_ka_desc_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!isDown[0]) {
                                // Expanding lifts the line limit, and collapsing restores the
                                // 3-line limit. The arrow image swaps to match.
                                tv_guanka_desc.setMaxLines(Integer.MAX_VALUE);
                                iv_guan_ka_desc_more.setImageResource(R.drawable.arrow_up_gray);
                                isDown[0] = true;
                            } else {
                                tv_guanka_desc.setMaxLines(MAX_COUNT_BIG_GAME_DESC);
                                iv_guan_ka_desc_more.setImageResource(R.drawable.arrow_down_gray);
                                isDown[0] = false;
                            }
                        }
                    });
                } else {
                    iv_guan_ka_desc_more.setVisibility(View.GONE);
                }

            }

            // Both branches use the same background color. The text reads as a club sign-up while
            // isapply is "0", and as a challenge otherwise.
            if (StringUtils.isOutOfDate(gameInfo.getStart_time())) {
                btn_sign_up.setBackgroundColor(getResources().getColor(R.color.color_light_green));
                if ("0".equals(gameInfo.getIsapply())) {
                    btn_sign_up.setText("立即代表本团参赛");
                } else {
                    btn_sign_up.setText("立即挑战");
                }
            } else {
                if ("0".equals(gameInfo.getIsapply())) {
                    btn_sign_up.setBackgroundColor(getResources().getColor(R.color.color_light_green));
                    btn_sign_up.setText("立即代表本团参赛");
                } else {
                    btn_sign_up.setBackgroundColor(getResources().getColor(R.color.color_light_green));
                    btn_sign_up.setText("立即挑战");
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Splits the time left until the given "yyyy-MM-dd HH:mm:ss" timestamp into days, hours,
     * minutes and seconds, and starts the countdown view if it is not running yet. An unparseable
     * time only prints a stack trace.
     */
    private void setLastTime(String endtime) {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = c.getTime();
        try {
            Date date = df.parse(endtime);
            c.setTime(date);
            // Milliseconds remaining, measured from the device clock. A past time gives a negative
            // value and therefore negative parts.
            long l = c.getTime().getTime() - now.getTime();
            // Each part removes the larger units already counted. For example, l = 90061000 gives
            // day 1, hour 25 - 24 = 1, minute 1501 - 1440 - 60 = 1 and second 90061 - 86400 - 3600
            // - 60 = 1.
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
            int[] time = new int[]{
                    StringUtils.toInt(String.valueOf(day)),
                    StringUtils.toInt(String.valueOf(hour)),
                    StringUtils.toInt(String.valueOf(min)),
                    StringUtils.toInt(String.valueOf(s))
            };
            timedownview.setTimes(time);
            // The view is only started when idle, so a second render updates the times without
            // starting a second run.
            if (!timedownview.isRun())
                timedownview.run();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the comma-separated stage codes 1 through 5 to fixed labels, each with a leading space.
     * For example, "1,3" yields two labels in that order, and unknown codes are dropped, so an
     * unmatched input gives an empty string.
     */
    private String showAgeStages(String ageStages) {
        String[] arrAgeStages = ageStages.split(",");
        String ageStagesAll = "";
        for (int i = 0; i < arrAgeStages.length; i++) {
            String ageString = arrAgeStages[i];
            if (ageString.equals("1")) {
                ageStagesAll += " 幼儿";
            } else if (ageString.equals("2")) {
                ageStagesAll += " 小学";
            } else if (ageString.equals("3")) {
                ageStagesAll += " 初中";
            } else if (ageString.equals("4")) {
                ageStagesAll += " 高中";
            } else if (ageString.equals("5")) {
                ageStagesAll += " 大学+";
            }

        }
        return ageStagesAll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that no queued reply or refresh message touches the views
        // after the fragment is destroyed. Replies that arrive later will still post to this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }
}
