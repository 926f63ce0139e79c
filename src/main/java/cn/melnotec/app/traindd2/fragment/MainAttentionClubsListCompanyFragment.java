/*
 * Shows a pull-to-refresh list of business clubs fetched page by page from a server, and opens a
 * detail screen when one is tapped. onCreateView runs init, setData and addListeners in that
 * order. setData builds the adapter and issues the first request only when biz has a non-empty
 * ucode. Each request goes through loadData, whose asynchronous callback reports to the shared
 * Handler; the handler stores the map in clubsResult, and clubsResultResultHandle turns its rows
 * into Club objects, replacing the list on page one and appending otherwise. Login and logout
 * broadcasts restart loading from page one, and onDestroy unregisters the receiver and drops
 * pending messages.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubListFragmentAdapter3;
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
 * 描述：首页关注俱乐部列表(目前只有企业俱乐部<人脉>)
 */
public class MainAttentionClubsListCompanyFragment extends BaseFragment {
    public static final String TAG = "MainAttentionClubsListCompanyFragment";

    @ViewInject(R.id.lv_clubs_list_all)
    private PullToRefreshListView pullList;
    /**
     * Inner ListView of pullList, taken in setData; the adapter is attached to it rather than to
     * pullList.
     */
    private ListView lvClubList;
    private ClubListFragmentAdapter3 clubsAdapter;
    /**
     * One list shared with the adapter: cleared when page 1 arrives, appended to for later pages,
     * then handed back through updateData.
     */
    private List<Club> clubs;
    /**
     * Latest response map, written by the handler just before clubsResultResultHandle reads it.
     */
    private Map<String, Object> clubsResult;
    private DialogLoad progressDialog;
    /**
     * 1-based page being requested; pull-up raises it before sending, and a failed response lowers
     * it again.
     */
    private int pageNo = 1;
    /**
     * Stays false until a successful response compares the loaded count with Total, so pulling up
     * before then only shows the no-more message.
     */
    private boolean isMore = false;

    private ListViewEmptyUtils listViewEmptyUtils;
    private static final int FLAG_REQUEST_CLUBS_LIST =1;

    /**
     * Messages: 101 shows progressDialog, 102 dismisses it, FLAG_REQUEST_CLUBS_LIST (1) delivers a
     * server result in msg.obj, and 104 ends the pull-to-refresh animation. Any exception in a
     * branch goes to ExceptionUtil instead of escaping the handler.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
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
                    case FLAG_REQUEST_CLUBS_LIST:
                        // Unchecked cast; a null obj is kept as null and later takes the
                        // no-network branch of clubsResultResultHandle.
                        clubsResult = (Map<String, Object>) msg.obj;
                        if (clubsResult!=null){
                            LogUtil.i(TAG,"企业团列表："+clubsResult.toString());
                        }
                        clubsResultResultHandle();
                        break;
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }

        }
    };



    /** 广播动态刷新 **/
    private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            // thisView is inherited from BaseFragment. The order of the three calls matters:
            // addListeners attaches a listener to clubsAdapter, which only exists after setData.
            thisView = inflater.inflate(R.layout.main_club_list_company_fragment, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        try {

            // 注册广播接收者
            IntentFilter intentFilter = new IntentFilter();
            // Both actions lead to the same reload in MyBroadcastReceiver; the registration on
            // context is balanced by unregisterReceiver in onDestroy.
            intentFilter.addAction("cn.melnotec.traindd.login");
            intentFilter.addAction("cn.melnotec.traindd.logout");
            context.registerReceiver(myReceiver, intentFilter);


            // Shows text and an image in place of the list when there is nothing to display.
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();
            //List
            clubs = new ArrayList<>();
            clubsAdapter = new ClubListFragmentAdapter3(context, clubs);
            lvClubList.setAdapter(clubsAdapter);
            pageNo=1;
            // Without a user code no request is sent and only the empty-state text is shown.
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                loadData(FLAG_REQUEST_CLUBS_LIST);
                // Runs before addListeners has set the refresh listener. It marks the list as
                // refreshing while the request from loadData is in flight, and the 104 sent when
                // the response is handled ends that state.
                pullList.setRefreshing(false);
            }else {
                listViewEmptyUtils.setEmptyTextAndImage("不要再等待！快去关注企业吧！",R.drawable.no_data);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {

            //上下刷新
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Going back to page 1 makes the result handler clear the list before
                        // adding rows, so pull-down replaces the content.
                        pageNo = 1;
                        loadData(FLAG_REQUEST_CLUBS_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            // The page is raised before sending; if the response fails,
                            // clubsResultResultHandle lowers it so the same page is asked for next
                            // time.
                            pageNo++;
                            loadData(FLAG_REQUEST_CLUBS_LIST);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent here, so 104 is posted directly to close the
                            // pull-up indicator.
                            handler.sendEmptyMessage(104);

                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            //列表点击事件
            clubsAdapter.setOnItemClickListener(new ClubListFragmentAdapter3.OnItemClickListener() {
                @Override
                public void clubListItemClick(int position, Club entity) {
                    try {
                        Bundle bundle = new Bundle();
                        // Club is put under the key "clubInfo" as a Serializable.
                        bundle.putSerializable("clubInfo", entity);
                        Intent intent = new Intent(getActivity(), CompanyClubDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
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
     * 描述：访问服务器组装参数
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Sets how long a cached response may be reused for this HttpUtils instance; a new
        // instance is made on every call.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {
            case FLAG_REQUEST_CLUBS_LIST:
                // Possible after a logout broadcast; the server then receives "0" as ucode.
                if (StringUtils.isEmpty(biz.getUcode())){
                    params.addQueryStringParameter("ucode", "0");
                }else {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }

                params.addQueryStringParameter("opttype", "5");
                params.addQueryStringParameter("order", "6");
                params.addQueryStringParameter("isbusiness", "1");
                params.addQueryStringParameter("pageNo", pageNo + "");
                // Fixed page size of 100; together with Total it decides isMore.
                params.addQueryStringParameter("pageRows", "100");
                // The callback gets the handler and FLAG_REQUEST_CLUBS_LIST, so the response comes
                // back through the handler's case for that flag.
                http.send(HttpRequest.HttpMethod.GET, "http://trainddapi.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_CLUBS_LIST));
                break;

        }
    }


    /**
     * 描述：企业团列表返回的结果处理
     */
    private void clubsResultResultHandle() {
        try {
            // Sent on every outcome so the refresh indicator stops on success, server error and
            // null result alike.
            handler.sendEmptyMessage(104);
            if (progressDialog != null && progressDialog.isShowing()) {
                handler.sendEmptyMessage(102);
            }
            // A null map takes the final else branch, the no-network case.
            if (clubsResult != null && !"".equals(clubsResult)) {
                // Compared as the string "1"; any other code, or a code stored as a non-string
                // value, takes the error branch.
                if ("1".equals(clubsResult.get("code"))) {
                    Map<String, Object> resultMap = (Map<String, Object>) clubsResult.get("data");
                    // Page 1 replaces the list; any later page appends to it.
                    if (pageNo == 1) {
                        if (clubs != null && clubs.size() > 0) {
                            clubs.clear();
                        }

                    }
                    int Total = StringUtils.toInt(resultMap.get("Total"));
                    // Total is the server's count over all pages. When it is 0 the empty text is
                    // set, but the loop below still runs over Rows.
                    if (Total == 0 ){
                        listViewEmptyUtils.setEmptyTextAndImage("不要再等待！快去关注企业吧！",R.drawable.no_data);
                    }
                    //处理数据
                    List<Map<String, Object>> rowsList = (List<Map<String, Object>>) resultMap.get("Rows");
                    // If Rows is missing, the exception goes to ExceptionUtil and updateData is
                    // not reached.
                    for (int i = 0; i < rowsList.size(); i++) {
                        Map<String, Object> rowMap = rowsList.get(i);
                        // Each row is copied key by key into a new Club. Several keys differ from
                        // the setter names, e.g. id → ClubId, isdel → IsDisable, tallamount →
                        // Reward, cucode → Ucode, categorynames → Category.
                        Club mClub = new Club();
                        mClub.setIdentitys(StringUtils.toString(rowMap.get("identitys")));
                        mClub.setIstop(StringUtils.toString(rowMap.get("istop")));
                        mClub.setSchool_name(StringUtils.toString(rowMap.get("school_name")));
                        mClub.setExplaindesc(StringUtils.toString(rowMap.get("explaindesc")));
                        mClub.setUserId(StringUtils.toString(rowMap.get("userid")));
                        mClub.setMemberisprivilege(StringUtils.toString(rowMap.get("memberisprivilege")));
                        mClub.setAreacode(StringUtils.toString(rowMap.get("areacode")));
                        mClub.setActiviti_num(StringUtils.toString(rowMap.get("activiti_num")));
                        mClub.setSchool_id(StringUtils.toString(rowMap.get("school_id")));
                        mClub.setRoomnum(StringUtils.toString(rowMap.get("roomnum")));
                        mClub.setCitycode(StringUtils.toString(rowMap.get("citycode")));
                        mClub.setClubId(StringUtils.toString(rowMap.get("id")));
                        mClub.setTallScore(StringUtils.toString(rowMap.get("tallscore")));
                        mClub.setIsShow(StringUtils.toString(rowMap.get("isshow")));
                        // Passed through toInt and back to text, so the stored level is always an
                        // integer in string form.
                        int levels = StringUtils.toInt(rowMap.get("levels"));
                        mClub.setLevel(levels + "");
                        mClub.setCitynames(StringUtils.toString(rowMap.get("citynames")));
                        mClub.setMemberNum(StringUtils.toString(rowMap.get("membernum")));
                        mClub.setClubName(StringUtils.toString(rowMap.get("name")));
                        mClub.setIsDisable(StringUtils.toString(rowMap.get("isdel")));
                        mClub.setCategorypcode(StringUtils.toString(rowMap.get("categorypcode")));
                        mClub.setTournament_num(StringUtils.toString(rowMap.get("tournament_num")));
                        mClub.setUsicon(StringUtils.toString(rowMap.get("usicon")));
                        mClub.setCategoryccode(StringUtils.toString(rowMap.get("categoryccode")));
                        mClub.setClubIcon(StringUtils.toString(rowMap.get("icon")));
                        mClub.setIsbusiness(StringUtils.toString(rowMap.get("isbusiness")));
                        mClub.setVedio_num(StringUtils.toString(rowMap.get("vedio_num")));
                        mClub.setCnickName(StringUtils.toString(rowMap.get("nickname")));
                        mClub.setStatus(StringUtils.toString(rowMap.get("status")));
                        mClub.setUcode(StringUtils.toString(rowMap.get("cucode")));
                        mClub.setDescript(StringUtils.toString(rowMap.get("descript")));
                        mClub.setExplainsicon(StringUtils.toString(rowMap.get("explainsicon")));
                        mClub.setCategory(StringUtils.toString(rowMap.get("categorynames")));
                        mClub.setIsmerchant(StringUtils.toString(rowMap.get("ismerchant")));
                        mClub.setIsnewlogs(StringUtils.toString(rowMap.get("isnewlogs")));
                        mClub.setReward(StringUtils.toString(rowMap.get("tallamount")));
                        mClub.setTeamcount(StringUtils.toString(rowMap.get("teamcount")));
                        mClub.setClubs_num(StringUtils.toString(rowMap.get("clubs_num")));
                        mClub.setExplainicon(StringUtils.toString(rowMap.get("explainicon")));
                        mClub.setIsprivilege(StringUtils.toString(rowMap.get("isprivilege")));
                        mClub.setUicon(StringUtils.toString(rowMap.get("uicon")));
                        mClub.setTallScore(StringUtils.toString(rowMap.get("taskscore")));
                        mClub.setIconnum(StringUtils.toString(rowMap.get("iconnum")));
                        mClub.setEasemob_chat_room_id(StringUtils.toString(rowMap.get("easemob_chat_room_id")));
                        mClub.setShow_amount(StringUtils.toString(rowMap.get("show_amount")));
                        mClub.setMsgNum(StringUtils.toString(rowMap.get("msgnum")));
                        clubs.add(mClub);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
                    //判断是否加载更多
                    isMore = clubs.size() >= Total ? false : true;
                    // Passes the same list instance the adapter was built with.
                    clubsAdapter.updateData(clubs);

                } else {
                    // On a non-"1" code, "data" carries a status value, read here as a string.
                    String codeData = String.valueOf(clubsResult.get("data"));
                    // Undoes the increment from pull-up, e.g. a failed page 3 brings pageNo back
                    // to 2 so the next pull-up asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // "101" gets a not-logged-in notice, "200" gets the empty-list text, and any
                    // other value gets a generic failure notice.
                    if ("101".equals(codeData)) {
                        Tools.showInfo(context, "您还没有登录...");
                    } else if ("200".equals(codeData)) {
                        listViewEmptyUtils.setEmptyTextAndImage("不要再等待！快去关注企业吧！",R.drawable.no_data);
                    } else {
                        Tools.showInfo(context, "加载列表失败");
                    }
                }
            } else {
                // A null response shows the no-network image and, like the error branch, rolls
                // back a page past the first.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver in setData. removeCallbacksAndMessages(null) drops every
        // queued message, so none runs against this fragment's views after it is destroyed.
        context.unregisterReceiver(myReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    /****************************************
     **************** 广播接受者内部类 ********
     ****************************************/
    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Login and logout get the same handling: back to page 1 and reload. loadData reads
            // biz.getUcode() again, so the request reflects the new login state.
            String action = intent.getAction();
            if (action.equals("cn.melnotec.traindd.login")) {
                pageNo = 1;
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }
            if (action.equals("cn.melnotec.traindd.logout")) {
                pageNo = 1;
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }
        }
    }

}
