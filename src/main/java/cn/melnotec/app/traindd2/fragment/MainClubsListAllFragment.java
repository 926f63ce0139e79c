/*
 * Shows a paged, pull-to-refresh list of clubs fetched from the server, and lets the user open a
 * club or start creating one. setData registers a broadcast receiver, binds the adapter to a
 * shared clubs list and requests page 1. Pull-down, pull-up and the two broadcast actions all lead
 * into loadData. The handler stores each parsed response in clubsResult and calls
 * clubsResultResultHandle, which rebuilds or extends clubs and recomputes isMore. pageNo, isMore,
 * clubs and clubsResult are shared by all these paths, so pageNo must be set before each loadData
 * call because loadData reads it.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.EnterAddClub;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.adapter.ClubListFragmentAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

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
 * 全部能力团
 */
public class MainClubsListAllFragment extends BaseFragment {
    public static final String TAG = "MainClubsListAllFragment";
    @ViewInject(R.id.lv_clubs_list_all)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.btn_main_list_fragment_create_club)
    private Button btn_create_club;
    /**
     * The single list instance handed to the adapter in setData; it is cleared and refilled in
     * place rather than replaced, and updateData then receives the same instance.
     */
    private List<Club> clubs;
    private ClubListFragmentAdapter clubsAdapter;
    private ListView lvClubList;
    /**
     * Last response map taken from the handler message; null is treated by the result handler as a
     * network failure and shows the no-network image.
     */
    private Map<String, Object> clubsResult;
    private static final int FLAG_REQUEST_CLUBS_LIST = 1;
    /**
     * The 1-based page sent as pageNo. Fresh loads reset it to 1, pull-up increments it, and a
     * failed page load rolls it back.
     */
    private int pageNo = 1;
    private DialogLoad progressDialog;
    /**
     * True while the list holds fewer clubs than the server's Total; it decides whether pull-up
     * asks for another page.
     */
    private boolean isMore = false;
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.main_club_list_all_fragment, container, false);
            // Inflation comes first so the later steps can find views; addListeners must follow
            // setData because it attaches a listener to clubsAdapter, which setData creates.
            init();
            setData();
            addListeners();
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
        return thisView;
    }


    protected void setData() {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("cn.melnotec.traindd.clubs");
            intentFilter.addAction("cn.melnotec.traindd.select.city.ok");
            // Registered here and unregistered in onDestroy; either action reloads page 1.
            context.registerReceiver(myReceiver, intentFilter);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();
            clubs = new ArrayList<Club>();
            clubsAdapter = new ClubListFragmentAdapter(context, clubs);
            lvClubList.setAdapter(clubsAdapter);
            pageNo = 1;
            loadData(FLAG_REQUEST_CLUBS_LIST);
            // Leaves the list in its refreshing state while the first page loads; message 104,
            // sent once a response is handled, ends it.
            pullList.setRefreshing(false);
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
    }

    /**
     * 添加监听设置
     */
    protected void addListeners() {
        try {
            btn_create_club.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatusRecordBiz rb = new StatusRecordBiz(getActivity());
                    String ucode = rb.getUcode();
                    // An empty ucode means no logged-in user, so the login screen opens instead of
                    // the create flow.
                    if (StringUtils.isEmpty(ucode)) {
                        Tools.showInfo(getActivity(), R.string.not_login);
                        Intent intent = new Intent(getActivity(), MyLoginActivity.class);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        // A school id that is empty or "0" counts as unset; the popup's listener
                        // then offers the profile editor so a school can be chosen before creating
                        // a club.
                        if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
                            schoolPopwindow = new school_popwindow(getActivity(), "您还未完善高校信息,完成高校选择后即可创建", click);
                            schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.AllClubsOrMyClubsFragment_b),
                                    Gravity.CENTER, 0, 0);
                        } else {
                            enterPage(EnterAddClub.class);
                        }
                    }
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData(FLAG_REQUEST_CLUBS_LIST);
                    } catch (Exception ex) {
                        ExceptionUtil.handle(ex);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // When no more pages exist, message 104 is still sent so the pull-up
                        // indicator stops.
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_REQUEST_CLUBS_LIST);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception ex) {
                        ExceptionUtil.handle(ex);
                    }
                }
            });

            clubsAdapter.setOnItemClickListener(new ClubListFragmentAdapter.OnItemClickListener() {
                @Override
                public void clubListItemClick(int index, Club club) {
                    try {
                        // isDisable holds the row's isdel value; "0" shows a notice that the club
                        // has been taken down instead of opening its detail.
                        if ("0".equals(clubs.get(index).getIsDisable())) {
                            Tools.showInfo(context, "该能力团已下架");
                        } else {
                            // The detail screen receives the list position, the club object and a
                            // page value of 0.
                            Bundle bundle = new Bundle();
                            bundle.putInt("index", index);
                            bundle.putSerializable("clubInfo", club);
                            bundle.putInt("page", 0);
                            Intent intent = new Intent(getActivity(), ClubDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ExceptionUtil.handle(ex);
                    }
                }
            });
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
    }

    private void loadData(int tag) {
        HttpUtils http = new HttpUtils();
        // Keeps xUtils' cached GET responses for only 500 ms, so repeated pulls fetch fresh data.
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        String url = "";
        switch (tag) {
            case FLAG_REQUEST_CLUBS_LIST:
                url = "http://api.example/clubs/findClubsList.do";
                // Guests are sent with ucode "0".
                if (StringUtils.isEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", "0");
                } else {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                // The nationwide city name sends no citycode, so the list is not filtered by city.
                if (!"全国".equals(biz.getCityname())) {
                    params.addQueryStringParameter("citycode", biz.getCitycode());
                }
                params.addQueryStringParameter("opttype", "2");
                params.addQueryStringParameter("isbusiness", "0");
                // With 20 rows per page, pageNo 3 asks for rows 41 to 60.
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows", "20");
                // The handler reads the result from a message whose what is
                // FLAG_REQUEST_CLUBS_LIST, with the parsed map in obj.
                http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUBS_LIST));
                break;
        }
    }

    private void clubsResultResultHandle() {
        try {
            // The pull indicator is stopped first, whatever the outcome.
            handler.sendEmptyMessage(104);
            if (clubsResult != null && !"".equals(clubsResult)) {
                // Code "1" is success; data then holds Total, the count across all pages, and
                // Rows, the current page.
                if ("1".equals(clubsResult.get("code"))) {
                    Map<String, Object> result = (Map<String, Object>) clubsResult.get("data");
                    // Page 1 replaces the list; later pages append to it.
                    if (pageNo == 1 && clubs != null && clubs.size() > 0) {
                        clubs.clear();
                    }
                    int total = StringUtils.toInt(result.get("Total"));
                    if (total == 0) {
                        // The empty-list text and image are set only when the server reports zero
                        // clubs in total.
                        listViewEmptyUtils.setEmptyTextAndImage("当前城市下还没有能力团哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) result.get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> m = rows.get(i);
                        Club c = new Club();
                        c.setIdentitys(StringUtils.toString(m.get("identitys")));
                        c.setIstop(StringUtils.toString(m.get("istop")));
                        c.setSchool_name(StringUtils.toString(m.get("school_name")));
                        c.setSchool_id(StringUtils.toString(m.get("school_id")));
                        c.setMemberisprivilege(StringUtils.toString(m.get("memberisprivilege")));
                        c.setClubId(StringUtils.toString(m.get("id")));
                        c.setIsShow(StringUtils.toString(m.get("isshow")));
                        // levels and isbusiness go through toInt and back to text, so they are
                        // stored as integer strings.
                        c.setLevel(StringUtils.toInt(m.get("levels")) + "");
                        c.setCitynames(StringUtils.toString(m.get("citynames")));
                        c.setMemberNum(StringUtils.toString(m.get("membernum")));
                        c.setClubName(StringUtils.toString(m.get("name")));
                        c.setClubIcon(StringUtils.toString(m.get("icon")));
                        c.setIsDisable(StringUtils.toString(m.get("isdel")));
                        c.setCategorypcode(StringUtils.toString(m.get("categorypcode")));
                        c.setCategoryccode(StringUtils.toString(m.get("categoryccode")));
                        c.setUsicon(StringUtils.toString(m.get("usicon")));
                        c.setShow_amount(StringUtils.toString(m.get("show_amount")));
                        c.setIsbusiness(StringUtils.toInt(m.get("isbusiness")) + "");
                        c.setCnickName(StringUtils.toString(m.get("nickname")));
                        c.setStatus(StringUtils.toString(m.get("status")));
                        c.setUcode(StringUtils.toString(m.get("cucode")));
                        c.setDescript(StringUtils.toString(m.get("descript")));
                        c.setCategory(StringUtils.toString(m.get("categorynames")));
                        c.setIsmerchant(StringUtils.toString(m.get("ismerchant")));
                        c.setIsnewlogs(StringUtils.toString(m.get("isnewlogs")));
                        c.setReward(StringUtils.toString(m.get("tallamount")));
                        c.setMsgNum(StringUtils.toString(m.get("msgnum")));
                        c.setIsprivilege(StringUtils.toString(m.get("isprivilege")));
                        c.setEasemob_chat_room_id(StringUtils.toString(m.get("easemob_chat_room_id")));
                        clubs.add(c);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
                    // Example with Total 45: page 1 gives 20 < 45, so isMore is true; page 2 gives
                    // 40, still true; page 3 gives 45, so isMore becomes false.
                    if (clubs.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    clubsAdapter.updateData(clubs);
                } else {
                    // Rolling back a failed page keeps the next pull-up on the same page; pull-up
                    // raised it from 2 to 3, so a failure returns it to 2.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // On failure data holds a status value: "101" means not logged in, "200" shows
                    // the empty-city message, and anything else shows a generic load error.
                    String status_value = String.valueOf(clubsResult.get("data"));
                    if ("101".equals(status_value)) {
                        Tools.showInfo(context, "您还没有登录...");
                    } else if ("200".equals(status_value)) {
                        listViewEmptyUtils.setEmptyTextAndImage("当前城市下还没有能力团哦！", R.drawable.no_data);
                    } else {
                        Tools.showInfo(context, "加载能力团列表失败");
                    }
                }
            } else {
                // A null response also rolls back the page and shows the no-network image.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Message 1 carries a list response, 101 shows the loading dialog if hidden, 102 dismisses it
     * if shown, and 104 ends the pull-to-refresh state.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_CLUBS_LIST:
                        clubsResult = (Map<String, Object>) msg.obj;
                        if (clubsResult != null) {
                            LogUtil.i(TAG, "clubsResult：" + clubsResult.toString());
                        }
                        clubsResultResultHandle();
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
                    case 104:// 设置listview刷新完成
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception ex) {
                ExceptionUtil.handle(ex);
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // plain Handler.
            return false;
        }
    });
    private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();
    private school_popwindow schoolPopwindow;
    // 选择高校
    View.OnClickListener click = new View.OnClickListener() {
        // The popup's confirm button opens the profile editor and closes the popup; its delete
        // button and two background views only close it.
        public void onClick(View v) {
            if (v.getId() == R.id.school_popwindow_button) {
                Intent intent = new Intent(getActivity(), MyCenterEditor.class);
                MainClubsListAllFragment.this.startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (v.getId() == R.id.school_popwindow_delete || v.getId() == R.id.school_popwindow_view1
                    || v.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }
        }
    };

    /**
     * Unregisters the receiver from setData and drops queued handler messages so late HTTP results
     * no longer reach the views.
     */
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(myReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A clubs broadcast and a city-selected broadcast both restart from page 1, so the
            // list is rebuilt rather than appended.
            if ("cn.melnotec.traindd.clubs".equals(action)) {
                pageNo = 1;
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }
            if (intent.getAction().equals("cn.melnotec.traindd.select.city.ok")) {
                pageNo = 1;
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }
        }
    }
}
