/*
 * Shows one club's teams in a pull-to-refresh list and routes the user to create a team, see a
 * team's details or open its group chat. onCreate runs init, setData and addListeners in that
 * order. setData reads the club from the intent, builds the adapter and sends a GET request for
 * the team list. The request's callback is given the handler and a request flag, and the handler
 * casts the message object to a map and passes it to hanldeResultdata. hanldeResultdata rebuilds
 * the team list and sets identityid, which the right button and item clicks read to choose what to
 * do.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TeamListRecyclerViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部详情，团队列表
 */
public class CreateTeamList extends BaseBackActivity {
    @ViewInject(R.id.recycleView)
    private SuperRecyclerView recyclerView;
    @ViewInject(R.id.btn_left)
    private Button bt;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvtitle;
    private DialogLoad progressDialog;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    private TeamListRecyclerViewAdapter teamlistRecyclerViewAdapter;
    private SparseItemRemoveAnimator sparseItemRemoveAnimator;
    private List<ClubTeam> teams;
    private static final String TAG = "CreateTeamList";
    private Map<String, Object> item;
    private Map<String, Object> teamListResult;
    private static final int FLAG_REQUEST_TEAM_LIST = 0;
    private Club club;
    /**
     * Set true by setData so that the first onResume after onCreate skips a second request, since
     * setData has already sent one. Every onResume clears it, so later resumes, such as returning
     * from the create-team page, reload the list.
     */
    private boolean isallTead = false;
    /**
     * Reset to 0 for each response, then set to 1 or 2 by any row whose identitys is "1" or "2",
     * with the last such row winning. The right button reads it to decide whether creating a team
     * is allowed.
     */
    private int identityid = 0;

    /**
     * setData must run before addListeners, because it creates the adapter that addListeners
     * registers the item click listener on.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_team_list);
        init();
        setData();
        addListeners();
    }

    @Override
    protected void onResume() {
        if (isallTead == false) {
            loadData(FLAG_REQUEST_TEAM_LIST);
        }
        isallTead = false;
        super.onResume();
    }

    @Override
    protected void setData() {
        try {
            initdata();
            isallTead = true;
            progressDialog = new DialogLoad(context);
            teamlistRecyclerViewAdapter = new TeamListRecyclerViewAdapter(this);
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(teamlistRecyclerViewAdapter);
            recyclerView.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
            // This first request makes the onResume that follows onCreate skip its own load.
            loadData(FLAG_REQUEST_TEAM_LIST);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Callers are expected to pass the club inside an "initValues" bundle, because loadData reads
     * the club's id and hanldeResultdata reads its name. Without that bundle, club stays null.
     */
    public void initdata() {
        Bundle b = getIntent().getBundleExtra("initValues");
        if (b != null) {
            if (b.containsKey("club")) {
                club = (Club) b.getSerializable("club");
            }
        }
    }

    /**
     * A response counts as successful only when its code is the string "1". Its team rows are read
     * from data.Rows.
     */
    protected void hanldeResultdata() {
        if (teamListResult != null && !"".equals(teamListResult)) {
            if ("1".equals(teamListResult.get("code"))) {
                List lists = (List) ((Map) teamListResult.get("data")).get("Rows");
                if (teams != null) {
                    teams = null;
                }
                // A fresh list replaces all previous content on every response, so a refresh never
                // appends to the old rows.
                teams = new ArrayList<>();
                // Cleared here so an identity from an earlier response does not survive a reload
                // that no longer contains it.
                identityid = 0;
                if (lists != null) {
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> sgteams = (Map) lists.get(i);
                        ClubTeam ct = new ClubTeam();
                        ct.setIdentitys(StringUtils.toString(sgteams.get("identitys")));
                        // equals is compared against the raw object, so only a String "1" or "2"
                        // counts. For example, rows with identitys "0", "2", "1" leave identityid
                        // at 1, and rows "1", "2" leave it at 2.
                        if ("1".equals(sgteams.get("identitys"))) {
                            identityid = 1;
                        } else if ("2".equals(sgteams.get("identitys"))) {
                            identityid = 2;
                        }
                        ct.setCreatetime(StringUtils.toString(sgteams.get("createtime")));
                        ct.setId(StringUtils.toString(sgteams.get("id")));
                        ct.setUserid(StringUtils.toString(sgteams.get("userid")));
                        ct.setIcon(StringUtils.toString((sgteams.get("icon"))));
                        ct.setDescript(StringUtils.toString(sgteams.get("descript")));
                        ct.setMembernum(StringUtils.toString(sgteams.get("membernum")));
                        // The server key is "clubsid", stored as the team's club id.
                        ct.setClubid(StringUtils.toString(sgteams.get("clubsid")));
                        ct.setName(StringUtils.toString(sgteams.get("name")));
                        ct.setCategorypcode(StringUtils.toString(sgteams.get("categorypcode")));
                        ct.setCategoryccode(StringUtils.toString(sgteams.get("categoryccode")));
                        ct.setCategorynames(StringUtils.toString(sgteams.get("categorynames")));
                        ct.setSore(StringUtils.toString(sgteams.get("score")));
                        // The club name comes from the club this page was opened with, not from
                        // the row.
                        ct.setClubname(club.getClubName());
                        ct.setRoom_id(StringUtils.toString(sgteams.get("easemob_chat_room_id")));
                        teams.add(ct);
                    }
                    teamlistRecyclerViewAdapter.updateData(teams);
                } else {
                    teamlistRecyclerViewAdapter.updateData(teams);
                    teamlistRecyclerViewAdapter.notifyItemChanged(0);
                }
            } else {
                // Any code other than "1" shows a notice and leaves the current list on screen.
                Tools.showInfo(this, R.string.get_team_false);
            }
        } else {
            // A null result is reported as a network problem.
            Tools.showInfo(this, R.string.network_not_work);
        }
    }

    /**
     * A Handler built with the default constructor binds to the looper of the thread creating the
     * activity, so the result handling and adapter updates happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    // Messages with what 101 and 102 show and hide the loading dialog, and each
                    // checks isShowing so repeated messages are harmless.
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
                    // FLAG_REQUEST_TEAM_LIST is 0, so a message with what 0 carries the team list
                    // response.
                    case FLAG_REQUEST_TEAM_LIST:
                        teamListResult = (Map<String, Object>) msg.obj;
                        if (teamListResult != null) {
                            LogUtil.i(TAG, "teamListResult" + teamListResult.toString());
                        }
                        hanldeResultdata();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void addListeners() {
        teamlistRecyclerViewAdapter.setItemClickListener(new TeamListRecyclerViewAdapter.ItemClickListener() {
            @Override
            public void clickItem(int position) {
                // The position indexes teams, the same list given to the adapter, so the two stay
                // aligned only while the adapter shows exactly that list.
                ClubTeam team = teams.get(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("team", team);
                if ("0".equals(team.getIdentitys()))//非团员
                {
                    enterPage(CreateTeamDetail.class, bundle);//跳转球队详情页
                } else//团员点击
                {
                    if (StringUtils.isNotEmpty(team.getRoom_id())) {
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("chatType", 2);
                        intent.putExtra("userId", team.getRoom_id());
                        intent.putExtra("frompage", 2);//从群聊天点击过去
                        intent.putExtra("clubicon", team.getIcon());
                        // The team bundle is also attached, so the chat page receives the whole
                        // team object.
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty ucode is taken to mean the user is not logged in, and the login page
                // opens instead.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    if (identityid == 1) {//已创建球队
                        createAlertDialog(context.getResources().getString(R.string.youCreatteam));
                    } else if (identityid == 2) {//已加入球队
                        createAlertDialog(context.getResources().getString(R.string.youjointeam));
                    } else {
                        Bundle b = new Bundle();
                        b.putSerializable("club", club);
                        enterPage(CreateTeamActivity.class, b);
                    }
                }
            }
        });
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the full list request, which replaces the whole list.
                loadData(FLAG_REQUEST_TEAM_LIST);
            }
        });
        // With a threshold of 1, the more listener only redraws the first item and sends no
        // request.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                try {

                    teamlistRecyclerViewAdapter.notifyItemChanged(0);
                } catch (Exception e) {
                    ExceptionUtil.handle(e);
                }
            }
        }, 1);
    }

    /**
     * Each call creates a new HttpUtils. The cache expiry of 5000 ms means an identical GET within
     * five seconds may be answered from the xUtils cache.
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000 * 5);
            RequestParams params;
            switch (flag) {
                case FLAG_REQUEST_TEAM_LIST://请求俱乐部下的球队列表
                    params = RequestUtils.getRequestParams();
                    // The list is filtered by the club id, and the user code is sent so the server
                    // can mark the user's own relation to each team.
                    params.addQueryStringParameter("clubsid", club.getClubId());
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    http.send(HttpRequest.HttpMethod.GET, "https://api.host.example/clubs/findClubsTeamList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_TEAM_LIST));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.host.example/clubs/findClubsTeamList.do"));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * show() is called before setContentView, because the dialog installs its own content when
     * first shown and would replace a layout set earlier.
     */
    private void createAlertDialog(String message) {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.exitdialog1);
        TextView tvMessage = (TextView) window.findViewById(R.id.tv_exit_message);
        tvMessage.setText(message);
        // The view with the id btn_exit_cancel is relabelled as the confirm button, and it only
        // dismisses the dialog.
        Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_cancel);
        btnConfirm.setText("确认");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }
}
