/*
 * Shows the user's clubs in a pull-to-refresh list, fetched page by page from a clubs list
 * endpoint and turned into Club objects. onCreateView runs setData, which registers a login/logout
 * receiver, builds the adapter over the shared clubs list and requests page 1. It then runs
 * addListeners, which needs the adapter that setData created. Network replies arrive on handler as
 * messages keyed by request flag: list replies go to clubsResultResultHandle, and a successful top
 * toggle reloads from page 1. pageNo, isMore, userCode and clubs are shared by the pull listeners,
 * the receiver and the result handler.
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
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubListFragmentAdapter2;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
 * 描述 我的能力团
 */
public class MainClubsListMineFragment extends BaseFragment {
    public static final String TAG = "MainClubsListMineFragment";
    /**
     * Passed to MyHttpRequestCallBack and read back as the message's what in handler, so it must
     * not equal 101, 102, 104 or FLAG_REQUEST_SET_TOP.
     */
    private static final int FLAG_REQUEST_CLUBS_LIST = 1;
    /**
     * Message code for the top-toggle reply, sharing handler's switch with the list flag and the
     * 101, 102 and 104 codes, so it must stay distinct from them.
     */
    private static final int FLAG_REQUEST_SET_TOP = 33;
    @ViewInject(R.id.lv_clubs_list_mine)
    private PullToRefreshListView pullList;
    private ListViewEmptyUtils listViewEmptyUtils;
    private ListView lvClubList;
    private DialogLoad progressDialog;
    /**
     * The single list instance shared with clubsAdapter; results are cleared and appended in place
     * rather than replaced.
     */
    private List<Club> clubs;
    private String userCode;
    private ClubListFragmentAdapter2 clubsAdapter;
    private Map<String, Object> clubsResult;
    private Map<String, Object> clubSetTopResult;
    /**
     * Starts at 1, is raised by pull-up only when isMore is set, and is lowered again when a later
     * page fails, so it always names the last page that loaded or is loading.
     */
    private int pageNo = 1;//当前页码
    /**
     * True while the number of clubs loaded is below the server's Total. For example, with Total
     * 250 and one 100-row page loaded, 100 < 250 gives true.
     */
    private boolean isMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_main_clubs_list_mine, container, false);
            // Order matters: addListeners attaches the item listener to clubsAdapter, which only
            // exists once setData has run.
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 设置数据源
     */
    @Override
    protected void setData() {
        try {
            //注册广播
            IntentFilter intentFilter = new IntentFilter();
            // Both actions go to myReceiver, which reloads page 1 with the new user code;
            // onDestroy unregisters it.
            intentFilter.addAction("cn.melnotec.traindd.login");
            intentFilter.addAction("cn.melnotec.traindd.logout");
            context.registerReceiver(myReceiver, intentFilter);
            // Read once here; afterwards only the login and logout broadcasts change it.
            userCode = biz.getUcode();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            //提示对话框
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();
            clubs = new ArrayList<Club>();
            // The adapter holds the same clubs instance that the result handler fills.
            clubsAdapter = new ClubListFragmentAdapter2(context, clubs);
            lvClubList.setAdapter(clubsAdapter);

            // Resetting to page 1 makes the result handler clear clubs before adding the first
            // rows.
            pageNo = 1;
            //加载能力团列表
            loadData(FLAG_REQUEST_CLUBS_LIST);
            // Puts the list into its refreshing state; the 104 message sent at the start of the
            // result handler ends it.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Pull-down always restarts at page 1, so the reply replaces the list
                        // instead of appending to it.
                        pageNo = 1;
                        loadData(FLAG_REQUEST_CLUBS_LIST);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // A new page is requested only when the last reply showed more rows
                        // remain. Otherwise no request is sent, so 104 is posted directly to end
                        // the refresh indicator, which nothing else would clear.
                        if (isMore) {
                            pageNo++;
                            loadData(FLAG_REQUEST_CLUBS_LIST);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);//隐藏滚动条
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            clubsAdapter.setOnItemClickListener(new ClubListFragmentAdapter2.OnItemClickListener() {
                @Override
                public void clubItemClick(int position, Club item) {
                    try {
                        // isDisable is filled from the "isdel" field, and "0" there is treated as
                        // taken down. This check reads clubs at position, while the checks below
                        // use item.
                        if ("0".equals(clubs.get(position).getIsDisable())) {
                            Tools.showInfo(context, "该能力团已下架");
                        } else {
                            // isbusiness "1" opens the company club detail with the club passed as
                            // a serializable extra.
                            if ("1".equals(item.getIsbusiness())) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("clubInfo", item);
                                Intent intent = new Intent(getActivity(), CompanyClubDetailActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putInt("index", position);
                                // isnewlogs becomes "0" only when both icisnew and pkisnew are
                                // "0", and "1" otherwise. This changes the Club held in clubs,
                                // which onResume then re-pushes to the adapter.
                                if ("0".equals(item.getIcisnew()) && "0".equals(item.getPkisnew())) {
                                    item.setIsnewlogs("0");
                                } else {
                                    item.setIsnewlogs("1");
                                }
                                bundle.putSerializable("clubInfo", item);
                                bundle.putInt("page", 1);

                                // Chat opens only when a chat room id is present; otherwise the
                                // click has no visible effect.
                                if (StringUtils.isNotEmpty(item.getEasemob_chat_room_id())) {
                                    Intent intent = new Intent(context, ChatActivity.class);
                                    intent.putExtra("frompage", 1);
                                    intent.putExtra("chatType", 2);
                                    intent.putExtra("userId", item.getEasemob_chat_room_id());
                                    intent.putExtra("clubid", item.getClubId());
                                    intent.putExtra("clubicon", item.getClubIcon());
                                    intent.putExtra("isShow", "1");
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void clubtoTopClick(int postion, Club item, String isTop) {
                    //切换能力团置顶状态
                    HttpUtils http = new HttpUtils();
                    // Sets the HttpUtils response cache expiry to 500 ms for this request.
                    http.configCurrentHttpCacheExpiry(500L);
                    RequestParams params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("ucode", userCode);
                    params.addQueryStringParameter("clubsid", item.getClubId());
                    if ("1".equals(isTop)) {
                        params.addQueryStringParameter("istop", "0");
                    } else {
                        params.addQueryStringParameter("istop", "1");
                    }
                    http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SET_CLUB_TOP, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SET_TOP));
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 描述 加载数据
     * flag 1 加载数据
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_CLUBS_LIST:
                // With no signed-in user (empty code, as after logout), ucode "0" is sent.
                if (StringUtils.isEmpty(userCode)) {
                    params.addQueryStringParameter("ucode", "0");
                } else {
                    params.addQueryStringParameter("ucode", userCode);
                }
                // Fixed filter values for this list. pageRows 100 sets the page size used when
                // isMore compares the loaded count with Total.
                params.addQueryStringParameter("opttype", "5");
                params.addQueryStringParameter("order", "6");
                params.addQueryStringParameter("isbusiness", "0");
                params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                params.addQueryStringParameter("pageRows", "100");
                // The reply is posted to handler with what = FLAG_REQUEST_CLUBS_LIST, which routes
                // it to clubsResultResultHandle.
                http.send(HttpRequest.HttpMethod.GET, "https://api.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUBS_LIST));
                break;
        }
    }

    /**
     * 描述 设置能力团列表数据
     */
    private void clubsResultResultHandle() {
        try {
            // Sent first so the pull indicator stops whether the reply succeeded or failed.
            handler.sendEmptyMessage(104);//隐藏滚动条
            if (clubsResult != null && !"".equals(clubsResult)) {
                // The list request reports success as code "1".
                if ("1".equals(clubsResult.get("code"))) {
                    Map<String, Object> clubsList = (Map) clubsResult.get("data");
                    // Only page 1 clears clubs; later pages append, so clubs holds every page
                    // loaded so far.
                    if (pageNo == 1) {
                        if (clubs != null && clubs.size() > 0) {
                            clubs.clear();
                        }
                    }
                    // Total is the server's full count across pages. Zero sets the empty-view
                    // text, but any rows returned are still processed below.
                    int clublistTotal = StringUtils.toInt(clubsList.get("Total"));
                    if (clublistTotal == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("快行动起来，加入能go！组建自己能力团队！\n打造一片只属于你们的天空！", R.drawable.no_clubs);
                    }
                    List<Map<String, Object>> rows = (List) clubsList.get("Rows");
                    Map<String, Object> map = null;
                    Club club = null;
                    // Each row map is copied field by field into a new Club. Several server keys
                    // differ from the setter names, for example isdel into isDisable and
                    // tallamount into reward.
                    for (int i = 0; i < rows.size(); i++) {
                        map = rows.get(i);
                        club = new Club();
                        club.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
                        club.setClubId(StringUtils.toString(map.get("id")));
                        club.setClubName(StringUtils.toString(map.get("name")));
                        club.setClubIcon(StringUtils.toString(map.get("icon")));
                        club.setIstop(StringUtils.toString(map.get("istop")));
                        club.setEasemob_chat_room_id(StringUtils.toString(map.get("easemob_chat_room_id")));
                        club.setDescript(StringUtils.toString(map.get("descript")));
                        club.setIsShow(StringUtils.toString(map.get("isshow")));
                        club.setIdentitys(StringUtils.toString(map.get("identitys")));
                        club.setStatus(StringUtils.toString(map.get("status")));
                        club.setMemberNum(StringUtils.toString(map.get("membernum")));
                        club.setCnickName(StringUtils.toString(map.get("nickname")));
                        club.setMsgNum(StringUtils.toString(map.get("msgnum")));
                        club.setIsDisable(StringUtils.toString(map.get("isdel")));
                        club.setCategory(StringUtils.toString(map.get("categorynames")));
                        club.setLevel(StringUtils.toInt(map.get("levels")) + "");
                        club.setIsprivilege(StringUtils.toString(map.get("isprivilege")));
                        club.setMemberisprivilege(StringUtils.toString(map.get("memberisprivilege")));
                        club.setUcode(StringUtils.toString(map.get("cucode")));
                        club.setCitynames(StringUtils.toString(map.get("citynames")));
                        club.setIsmerchant(StringUtils.toString(map.get("ismerchant")));
                        club.setUsicon(StringUtils.toString(map.get("usicon")));
                        club.setIsnewlogs(StringUtils.toString(map.get("isnewlogs")));
                        club.setReward(StringUtils.toString(map.get("tallamount")));
                        club.setIdentitys(StringUtils.toString(map.get("identitys")));
                        club.setIsbusiness(StringUtils.toInt(map.get("isbusiness")) + "");
                        club.setShow_amount(StringUtils.toString(map.get("show_amount")));
                        //团队的置顶状态：-0：没有置顶 -1：置顶
                        club.setIstop(StringUtils.toInt(map.get("clubstop")) + "");
                        clubs.add(club);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
                    // With Total 150, page 1 gives 100 < 150, so isMore is true. Page 2 adds 50,
                    // and 150 < 150 is false, so pull-up then reports no more.
                    isMore = clubs.size() < clublistTotal;
                    clubsAdapter.updateData(clubs);
                } else {

                    // Undoes the pull-up increment so the next pull-up asks for the same page
                    // again. For example, a failed page 3 returns pageNo to 2, and the next
                    // pull-up requests 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    // On failure, data holds a status text: "101" means not signed in, and "200"
                    // means no clubs, which shows the empty view.
                    String msg = String.valueOf(clubsResult.get("data"));
                    if ("101".equals(msg)) {
                        Tools.showInfo(context, "您还没有登录...");
                    } else if ("200".equals(msg)) {
                        //为空时怎么显示
                        listViewEmptyUtils.setEmptyTextAndImage("不要再等待！下一个能力团长就是你！\n快去创建/加入您所在高校的能力团吧！", R.drawable.no_clubs);
                    } else {
                        Tools.showInfo(context, "加载能力团列表失败");
                    }
                }
            } else {
                // A null reply (no parsed response) also rolls back the page and shows the
                // no-network image.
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
     * Runs every reply and UI step on one Handler, so pageNo, clubs and the views are updated
     * through its queue.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 101 and 102 show or hide the loading dialog only when it is not already in
                    // that state.
                    case 101://显示对话框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102://隐藏对话框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case FLAG_REQUEST_CLUBS_LIST://能力团列表查询返回
                        // msg.obj is cast without a check; the callback is expected to deliver the
                        // parsed response map or null.
                        clubsResult = (Map<String, Object>) msg.obj;
                        if (clubsResult != null) {
                            LogUtil.i(TAG, "clubsResult：" + clubsResult.toString());
                        }
                        clubsResultResultHandle();
                        break;
                    case FLAG_REQUEST_SET_TOP://置顶能力团返回
                        clubSetTopResult = (Map<String, Object>) msg.obj;
                        if (clubSetTopResult != null) {
                            LogUtil.i(TAG, "clubSetTopResult：" + clubSetTopResult.toString());
                        }
                        if (clubSetTopResult != null && !"".equals(clubSetTopResult)) {
                            // Setting the top state reports success as code "200", unlike the list
                            // request, which uses "1". The reload starts again from page 1.
                            if ("200".equals(clubSetTopResult.get("code"))) {//如果成功
                                pageNo = 1;
                                loadData(FLAG_REQUEST_CLUBS_LIST);
                            } else {
                                Tools.showInfo(context, "置顶失败，请检查网络再重试！");
                            }
                        }
                        break;
                    case 104://加载完成返回
                        // Ends the pull-to-refresh state started by setData or by a pull gesture.
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });
    /**
     * Created with the fragment, before setData registers it.
     */
    private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();

    @Override
    public void onResume() {
        super.onResume();
        // Re-pushes clubs so in-place changes, such as the isnewlogs value set on click, show
        // after returning from another screen.
        clubsAdapter.updateData(clubs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in setData. Clearing the handler drops pending replies so
        // none reach the views after destroy.
        context.unregisterReceiver(myReceiver);
        handler.removeCallbacksAndMessages(null);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // On login, the user code is re-read, the list emptied and page 1 requested. The
            // adapter is not updated until the reply arrives.
            if (intent.getAction().equals("cn.melnotec.traindd.login")) {
                LogUtil.i(TAG, "登录--------------------------------更新界面");
                pageNo = 1;
                userCode = biz.getUcode();
                clubs.clear();
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }
            // On logout, userCode is blanked, so loadData sends ucode "0" for the reload.
            if (intent.getAction().equals("cn.melnotec.traindd.logout")) {
                LogUtil.i(TAG, "退出--------------------------------更新界面");
                pageNo = 1;
                userCode = "";
                clubs.clear();
                loadData(FLAG_REQUEST_CLUBS_LIST);
            }

        }
    }


}
