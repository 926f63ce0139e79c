/*
 * Shows a paged, searchable list of club members, lets the user pick people to invite, sends their
 * ids in one request and closes on success. setData reads club, team, member and VIP values from
 * the initValues bundle and loads page 1. HTTP replies reach handler through MyHttpRequestCallBack
 * tagged with a flag, and that flag picks the method that reads them. The list reply marks users
 * already in teamInfors as fixed, while taps and the select-all box move ids in and out of
 * selected. The confirm button joins selected into userids and sends the request that inviteFlag
 * picks; the result either shows a failure or broadcasts addteamsuccess and finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.TeamInfor;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.UserListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述:队内邀请其他成员 修改：邀请VIP人员
 * 
 */
public class InviteMemberActivity2 extends BaseBackActivity {
    private final static String TAG = "InviteMemberActivity";
    /**
     * Request flags: each is passed to MyHttpRequestCallBack and comes back as msg.what in
     * handler, so they must stay distinct from the 101, 102 and 104 codes handled there.
     */
    private final static int FLAG_REQUEST_INVITE_LIST = 10;
    protected final static int FLAG_REQUEST_INVITE_MEMBER = 11;
    private final static int FLAG_REQUEST_INVITE_TREAM_MEMBER = 21;
    @ViewInject(R.id.lv_invite_list)
    private PullToRefreshListView pullListView;
    private ListView listView;
    private ListViewEmptyUtils listViewEmptyUtils;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    @ViewInject(R.id.btn_right)
    private Button btnRight;
    private UserListAdapter adapter;
    /**
     * Rows loaded so far across pages; page 1 replaces them and later pages append, and the
     * adapter shows this same list.
     */
    private List<User> users;
    /**
     * Page asked of the list call, starting at 1; a failed reply steps it back so the next pull-up
     * asks for the same page again.
     */
    private int pageNo;
    /**
     * True while fewer users are loaded than the server's Total, which lets a pull-up fetch the
     * next page.
     */
    private boolean isMore = true;
    /**
     * Set while an invite request is in flight so further taps on confirm send nothing; reset when
     * the reply arrives or when the selection is empty.
     */
    private boolean operateLimitFlag = false;
    /**
     * Ids of users marked for invitation, whose rows carry isinvited "1".
     */
    private List<String> selected = new ArrayList<String>();
    /**
     * Ids of listed users already in the team, whose rows carry isinvited "2"; rebuilt after each
     * list reply.
     */
    private List<String> saved = new ArrayList<String>();
    private int type = 0;// 0 是 不是 搜索，1是搜索
    /**
     * Set by a search so the next pull-up restarts at page 1 instead of appending.
     */
    private boolean isUpdate = false;
    private DialogLoad progressDialog;
    private String userid;
    /**
     * Search text sent as nickname; when empty the filter is left out, and once set it stays in
     * force for later pages and refreshes.
     */
    private String searchKey;
    @ViewInject(R.id.btn_club_search)
    private Button btnClubSearch;
    @ViewInject(R.id.et_club_search)
    private EditText etClubSearch;
    @ViewInject(R.id.cb_club_checkbox)
    private CheckBox cbClub;
    @ViewInject(R.id.tv_club_choice)
    private TextView tvClubChoice;
    /**
     * When false, the select-all listener ignores changes, so code that only syncs the box does
     * not select or clear every row.
     */
    private boolean ischeck = true;
    private Map<String, Object> inviteListResult;
    private Map<String, Object> inviteMemberResult;
    private String clubId;
    /**
     * Sent as privilegeid only when frompage is 1.
     */
    private String vipId;
    /**
     * 邀请队内加入成员 Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Codes 101, 102 and 104 drive the loading dialog and end the pull-to-refresh
                    // animation; this class itself sends 102 and 104.
                    case 101:
                        progressDialog.show();
                        break;
                    case 102:
                        progressDialog.dismiss();
                        break;
                    case 104:
                        pullListView.onRefreshComplete();
                        break;
                    case FLAG_REQUEST_INVITE_LIST:
                        inviteListResult = (Map<String, Object>) msg.obj;
                        if (inviteListResult != null) {
                            LogUtil.i(TAG, inviteListResult.toString());
                        }
                        inviteListResultHandle();
                        break;
                    case FLAG_REQUEST_INVITE_MEMBER:// 社团邀请成员（InviteMemberActivity）
                    case FLAG_REQUEST_INVITE_TREAM_MEMBER:// 邀请队内加入成员
                        inviteMemberResult = (Map<String, Object>) msg.obj;
                        if (inviteMemberResult != null) {
                            LogUtil.i(TAG, inviteMemberResult.toString());
                        }
                        // Passes the success code of the matching endpoint, so one result method
                        // serves both invite kinds.
                        inviteAnswerResultHandle(msg.what == FLAG_REQUEST_INVITE_MEMBER ? "1" : "200");
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
    /**
     * A value of 1 selects the VIP flow: the VIP title, and for the club invite objtype 1 with
     * privilegeid.
     */
    private int frompage;
    protected ArrayList<User> clubsMembers;
    private ArrayList<TeamInfor> teamInfors;
    private String teamId;
    /**
     * Comma-joined selected ids, built by the confirm button and read by loadData.
     */
    private StringBuffer userids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invitemember_list);
            // setData must run before addListeners, because listView, which takes the item
            // listener, is created in setData.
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
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(0);
            btnRight.setText(R.string.btn_confirm);
            userid = biz.getUserid();
            progressDialog = new DialogLoad(context);

            // All list setup below, including listView, happens only when the initValues bundle is
            // present.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("clubId")) {
                    clubId = bundle.getString("clubId");
                    LogUtil.i(TAG, "clubid--->" + clubId);
                }
                if (bundle.containsKey("teamId")) {
                    teamId = bundle.getString("teamId");
                    LogUtil.i(TAG, "teamid--->" + teamId);
                }

                if (bundle.containsKey("clubsMembers")) {
                    clubsMembers = (ArrayList<User>) bundle
                            .getSerializable("clubsMembers");
                }
                if (bundle.containsKey("teamMembers")) {
                    teamInfors = (ArrayList<TeamInfor>) bundle
                            .getSerializable("teamMembers");
                }
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getInt("frompage");
                }
                if (bundle.containsKey("vipId")) {
                    vipId = bundle.getString("vipId");
                }
                if (frompage == 1) {
                    tvTitle.setText(R.string.invite_vip_member_title);
                } else {
                    tvTitle.setText(R.string.invite_member_title);
                }

                listView = pullListView.getRefreshableView();
                listViewEmptyUtils = new ListViewEmptyUtils(context, pullListView);
                users = new ArrayList<User>();
                adapter = new UserListAdapter(context, users, true);
                listView.setAdapter(adapter);
                pullListView.setRefreshing(false);
                // Page 1 makes the reply handler replace users rather than append to them.
                pageNo = 1;
                loadData(FLAG_REQUEST_INVITE_LIST);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!operateLimitFlag) {
                        operateLimitFlag = true;
                        if (selected.isEmpty()) {
                            Tools.showInfo(context, "选择不能为空");
                            operateLimitFlag = false;
                        } else {
                            // Example: selected ["7", "9"] gives userids "7,9"; a comma goes
                            // before every id except the first.
                            userids = new StringBuffer();
                            for (int i = 0; i < selected.size(); i++) {
                                String userid = selected.get(i);
                                if (userids.length() > 0) {
                                    userids.append(",");
                                }
                                userids.append(userid);
                            }
                            // The flag from inviteFlag decides both the endpoint and the success
                            // code checked in the reply.
                            loadData(inviteFlag());
                        }
                    }
                }
            });

            etClubSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(
                        TextView arg0,
                        int arg1,
                        KeyEvent arg2) {
                    // The keyboard's search action does the same as the search button; every
                    // editor action is reported as handled.
                    if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
                        isUpdate = true;
                        searchKey = etClubSearch.getText().toString();
                        // Starting the refresh runs the refresh listener below, which reloads page
                        // 1 with the new searchKey.
                        pullListView.setRefreshing(false);
                        hiddenKeyBoard();
                        type = 1;
                    }
                    return true;
                }
            });

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> arg0,
                        View arg1,
                        int position,
                        long arg3) {
                    // isinvited has three states: "2" already in the team, "1" selected, anything
                    // else unselected. A tap on a "2" row listed in saved does nothing; other taps
                    // toggle between "1" and "0".
                    User user = users.get(position);
                    if ("2".equals(user.getIsinvited())) {
                        if (containSaved(user.getUserid())) {
                            return;
                        }
                    } else if ("1".equals(user.getIsinvited())) {
                        user.setIsinvited("0");
                        removeSeletected(user.getUserid());
                    } else {
                        user.setIsinvited("1");
                        addSeletected(user.getUserid());
                    }
                    adapter.updateData(users);
                    tvClubChoice.setText("已选择" + selected.size() + "位");
                    // ischeck is off while the box is synced, so the select-all listener does not
                    // act on this change. Example: 20 rows with 3 already in and 17 selected sum
                    // to 20 and tick the box.
                    ischeck = false;
                    if (selected.size() + saved.size() == users.size()) {
                        cbClub.setChecked(true);
                    } else {
                        cbClub.setChecked(false);
                    }
                    ischeck = true;
                }
            });

            cbClub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(
                        CompoundButton buttonView,
                        boolean isChecked) {
                    if (ischeck) {
                        // Ticking selects every row not already in the team; unticking clears the
                        // whole selection.
                        if (isChecked) {
                            addAllSeletected();
                            adapter.updateData(users);
                        } else {
                            removeAllSeletected();
                            adapter.updateData(users);
                        }
                        tvClubChoice.setText("已选择" + selected.size() + "位");
                    }
                }
            });

            btnClubSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isUpdate = true;
                    searchKey = etClubSearch.getText().toString();
                    // As with the keyboard action, the refresh this starts reloads page 1 filtered
                    // by searchKey.
                    pullListView.setRefreshing(false);
                    hiddenKeyBoard();
                    type = 1;
                }
            });

            pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Pull-down always goes back to page 1 and keeps any searchKey.
                        pageNo = 1;
                        loadData(FLAG_REQUEST_INVITE_LIST);
                        type = 0;
                        isUpdate = false;
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // After a search the pull-up restarts at page 1. Otherwise it appends the
                        // next page while isMore holds, or only ends the refresh animation.
                        if (isUpdate) {
                            pageNo = 1;
                            loadData(FLAG_REQUEST_INVITE_LIST);
                            isUpdate = false;
                        } else if (isMore) {
                            // Example: with Total 45 and 20 rows per page, pages 1 to 3 bring the
                            // list to 20, 40 and 45 rows, after which isMore is false.
                            pageNo++;
                            loadData(FLAG_REQUEST_INVITE_LIST);
                            type = 0;
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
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
     * Each call builds a new HttpUtils with a one-second cache expiry and sends one request, whose
     * reply reaches handler tagged with flag; any other flag sends nothing.
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            switch (flag) {
                case FLAG_REQUEST_INVITE_LIST:// 加载队内邀请人员信息
                    http.configCurrentHttpCacheExpiry(1000 * 1);
                    RequestParams params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("clubsid", clubId);
                    if (!StringUtils.isEmpty(searchKey)) {
                        params.addQueryStringParameter("nickname", searchKey);
                    }
                    // pageNo and the fixed 20 rows per page feed the isMore test in
                    // inviteListResultHandle.
                    params.addQueryStringParameter("pageNo", pageNo + "");
                    params.addQueryStringParameter("pageRows", "20");
                    http.send(
                            HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/findClubsMemberList.do",
                            params,
                            new MyHttpRequestCallBack(handler, FLAG_REQUEST_INVITE_LIST));
                    break;
                case FLAG_REQUEST_INVITE_MEMBER:// 社团邀请成员（InviteMemberActivity 的确定）
                    http.configCurrentHttpCacheExpiry(1000 * 1);
                    params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", biz.getUcode());
                    params.addQueryStringParameter("objid", clubId);
                    // objtype carries frompage, and privilegeid is added only in the VIP flow,
                    // where frompage is 1.
                    params.addQueryStringParameter("objtype", frompage + "");
                    if (frompage == 1) {
                        params.addQueryStringParameter("privilegeid", vipId);
                    }
                    // userids is built by the confirm button before either invite flag reaches
                    // loadData.
                    params.addQueryStringParameter("userids", userids
                            .toString());
                    params.addQueryStringParameter("fromapp", "1");
                    http.send(
                            HttpRequest.HttpMethod.GET,
                            "http://api.example/clubs/addInviterecord.do",
                            params,
                            new MyHttpRequestCallBack(
                                    handler,
                                    FLAG_REQUEST_INVITE_MEMBER));
                    break;
                // This page's confirm button sends this POST. The team and club ids come from the
                // initValues bundle.
                case FLAG_REQUEST_INVITE_TREAM_MEMBER: {
                    // 邀请人员加入训练队
                    http.configCurrentHttpCacheExpiry(1000 * 1);
                    // Unlike the other two requests, this one sends body parameters; the full
                    // request URL is logged before sending.
                    params = RequestUtils.getRequestParams();
                    params.addBodyParameter("team_id", teamId);
                    params.addBodyParameter("clubs_id", clubId);
                    params.addBodyParameter("uids", userids.toString());
                    LogUtil.i(
                            TAG,
                            Tools.getRequstUrl(
                                    params,
                                    RequestConstant.FLAG_CLUB_ADDINVITE_TEAM_REGISTER));
                    http.send(
                            HttpRequest.HttpMethod.POST,
                            RequestConstant.FLAG_CLUB_ADDINVITE_TEAM_REGISTER,
                            params,
                            new MyHttpRequestCallBack(
                                    handler,
                                    FLAG_REQUEST_INVITE_TREAM_MEMBER));
                }
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Reads the list reply into users, marks existing team members and resyncs the select-all box.
     * The refresh animation ends first, so it stops whatever the reply holds.
     */
    @SuppressWarnings("unchecked")
    private void inviteListResultHandle() {
        try {
            pullListView.onRefreshComplete();
            // A missing reply or a code other than "1" steps pageNo back so the next pull-up asks
            // for the same page; only a missing reply shows the no-network image.
            if (inviteListResult == null || "".equals(inviteListResult)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                return;
            }
            Object code = inviteListResult.get("code");
            if (!"1".equals(code)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                return;
            }
            Map<String, Object> data = (Map<String, Object>) inviteListResult.get("data");
            int total = 0;// 总记录数
            // Page 1 replaces the list and drops the selection, so no id stays selected for a row
            // that is no longer listed.
            if (pageNo == 1) {
                users.clear();
                selected.clear();
                tvClubChoice.setText("已选择" + selected.size() + "位");
                cbClub.setChecked(false);
            }
            // saved is rebuilt below from every loaded row, not only from this page's rows.
            saved.clear();
            total = StringUtils.toInt(data.get("Total"));
            if (total == 0) {
                listViewEmptyUtils.setEmptyTextAndImage(
                        R.string.club_detail_invite_nodata,
                        R.drawable.no_data);
            }
            List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
            User user = null;
            // New rows arrive unmarked; only the member check below sets isinvited to "2".
            for (int i = 0; i < rows.size(); i++) {
                Map<String, Object> map = rows.get(i);
                user = new User();
                user.setUserid(StringUtils.toString(map.get("userid")));
                user.setUserIcon(StringUtils.toString(map.get("icon")));
                user.setNickname(StringUtils.toString(map.get("nickname")));
                user.setUcode(StringUtils.toString(map.get("ucode")));
                users.add(user);
            }

            // 已在队内的人员数
            int exist = 0;
            // exist counts members among all loaded rows, matching how saved is rebuilt.
            for (int i = 0; i < users.size(); i++) {
                if (isMember(users.get(i))) {
                    saved.add(users.get(i).getUserid());
                    users.get(i).setIsinvited("2");
                    exist++;
                }
            }
            adapter.updateData(users);
            ischeck = false;
            // The box is ticked only when every row is either selected or already in the team.
            if (selected.size() + saved.size() == users.size()) {
                cbClub.setChecked(true);
            } else {
                cbClub.setChecked(false);
            }
            // 没有数据时，复选框不被选中
            if (total == 0) {
                cbClub.setChecked(false);
            }
            // 所有人员都已在队内,checkbox禁止选中
            if (exist == users.size()) {
                cbClub.setChecked(false);
                cbClub.setEnabled(false);
            } else {
                cbClub.setEnabled(true);
            }
            ischeck = true;

            // Example: Total 45 with 40 rows loaded leaves isMore true.
            isMore = (users.size() < total);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Releases the request lock and dismisses the loading dialog before reading the reply, so
     * confirm can be tapped again after any outcome.
     */
    private void inviteAnswerResultHandle(String successCode) {
        try {
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);
            if (inviteMemberResult == null || "".equals(inviteMemberResult)) {
                Tools.showInfo(this, R.string.network_not_work);
                return;
            }
            Object code = inviteMemberResult.get("code");
            // The team invite (index.php) reports success as code "200", the club invite (.do) as
            // "1", like the list call.
            if (!successCode.equals(code)) {
                Tools.showInfo(context, "邀请失败");
                return;
            }
            // On success an addteamsuccess broadcast goes out before the page closes.
            Tools.showInfo(context, "邀请成功");
            Bundle paras = new Bundle();
            if (frompage == 1) {
                paras.putInt("frompage", frompage);
            }
            Intent intent = new Intent();
            intent.setAction("addteamsuccess");
            sendBroadcast(intent);
            finish();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * The invite the confirm button sends: this page invites into the training team.
     */
    protected int inviteFlag() {
        return FLAG_REQUEST_INVITE_TREAM_MEMBER;
    }

    /**
     * Whether a listed user is already in: teamInfors comes from the bundle's teamMembers entry,
     * matched by ucode.
     */
    protected boolean isMember(User user) {
        for (int j = 0; j < teamInfors.size(); j++) {
            LogUtil.i(TAG, "teamInfors--->" + teamInfors.get(j).getUserid());
            if (user.getUcode().equals(teamInfors.get(j).getUcode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an empty id or for an id not in saved.
     */
    private boolean containSaved(String userid) {
        boolean saveda = false;
        if (!StringUtils.isEmpty(userid)) {
            for (int i = 0; i < saved.size(); i++) {
                if (userid.equals(saved.get(i))) {
                    return true;
                }
            }
        }
        return saveda;
    }

    /**
     * Removes only the first matching entry; an empty id changes nothing.
     */
    private void removeSeletected(String userid) {
        if (!StringUtils.isEmpty(userid)) {
            for (int i = 0; i < selected.size(); i++) {
                if (userid.equals(selected.get(i))) {
                    selected.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Empty ids are never added, so selected can hold fewer ids than there are rows marked "1".
     */
    private void addSeletected(String userid) {
        if (!StringUtils.isEmpty(userid)) {
            selected.add(userid);
        }
    }

    /**
     * Does nothing unless the logged-in userid is set. Otherwise it clears the selection first so
     * no id is added twice, then marks every row not already in the team.
     */
    private void addAllSeletected() {
        if (!StringUtils.isEmpty(userid)) {
            removeAllSeletected();
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if (!"2".equals(user.getIsinvited())) {
                    user.setIsinvited("1");
                    addSeletected(user.getUserid());
                }
            }
        }
    }

    /**
     * Has the same userid guard as addAllSeletected; sets every selected row outside saved back to
     * "0", then empties selected.
     */
    private void removeAllSeletected() {
        if (!StringUtils.isEmpty(userid)) {
            for (int i = 0; i < users.size(); i++) {
                User user = users.get(i);
                if ("1".equals(user.getIsinvited())
                        && !containSaved(user.getUserid())) {
                    user.setIsinvited("0");
                    removeSeletected(user.getUserid());
                }
            }
            selected.clear();
        }
    }
}
