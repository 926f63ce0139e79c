/*
 * Shows a paged ranking of clubs fetched from a remote list endpoint, sorted by one of two
 * criteria that updateByctrl can switch. onCreateView runs setup and calls setData, which builds
 * the adapter over the shared clubs list and requests page 1. Pull gestures and updateByctrl
 * request a fresh or a further page. The request callback is given the handler and
 * REQUEST_GUEST_RESULT_HANDLE, and the handler's numeric message codes show or dismiss the loading
 * dialog, end the pull-to-refresh state and pass the response to guestResultHandle, which rebuilds
 * or extends clubs and recomputes isMore. Tapping a row opens ClubDetailActivity with that Club.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.TeamHonorRankFragmentAdapter;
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
 * 类描述:  团荣誉
 */

public class TeamHonorListFragment extends BaseFragment {

    private static final String TAG = "TeamHonorListFragment";
    /**
     * Code passed to the request callback in loadData and routed by the handler to
     * guestResultHandle; it must differ from the literal codes 101, 102 and 104 the same handler
     * uses.
     */
    public static final int REQUEST_GUEST_RESULT_HANDLE = 11;
    @ViewInject(R.id.lv_guest_list)
    private PullToRefreshListView pullList;
    private ListView lvGuest;
    /**
     * One-based page sent by loadData: reset to 1 for a fresh load, raised on pull-up, and lowered
     * again when loading that page fails.
     */
    private int pageNo = 1;
    /**
     * True while fewer clubs are held than the server's Total; pull-up requests another page only
     * when this is set.
     */
    private boolean isMore = false;
    /**
     * Parsed response stored by the handler just before guestResultHandle reads it.
     */
    private Map<String, Object> guestResult;
    /**
     * Same list instance the adapter was built with; page 1 clears it and later pages append to
     * it.
     */
    private List<Club> clubs;
    private int total;
    private TeamHonorRankFragmentAdapter teamHonorRankFragmentAdapter;
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Sent as orderby; updateByctrl replaces it and both pull gestures reuse the current value.
     */
    private int searchFlag=0;//0学币 1团基金


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A failure anywhere in setup goes to ExceptionUtil and whatever thisView holds is still
        // returned.
        try {
            thisView = inflater.inflate(R.layout.activity_answer_more, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 赋予数据
     */
    @Override
    protected void setData() {
        try{
            getArguments();
            lvGuest = pullList.getRefreshableView();
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            clubs = new ArrayList<>();
            // The adapter shares clubs, so the clears and adds in guestResultHandle change what it
            // shows once updateData is called.
            teamHonorRankFragmentAdapter = new TeamHonorRankFragmentAdapter(context, clubs);
            lvGuest.setAdapter(teamHonorRankFragmentAdapter);
            pageNo=1;
            // The first load shows no dialog; the later 102 message is harmless because the dialog
            // is dismissed only when showing.
            loadData(searchFlag);
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try{
            lvGuest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Restarting at page 1 makes guestResultHandle clear clubs before adding
                        // the fresh rows.
                        pageNo = 1;
                        loadData(searchFlag);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // Without more data no request is made, so 104 is sent here to stop the
                        // refreshing indicator.
                        if (isMore) {
                            pageNo++;
                            loadData(searchFlag);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            handler.sendEmptyMessage(104);
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }
            });
            pullList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Club club=clubs.get(position);
                    Intent intent = new Intent(context, ClubDetailActivity.class);
                    // The tapped Club goes to ClubDetailActivity under the key clubInfo.
                    intent.putExtra("clubInfo",club);
                    startActivity(intent);
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }



    private void loadData(int searchFlag) {
        HttpUtils http = new HttpUtils();
        // Sets a 1000 ms cache expiry for responses fetched with this HttpUtils.
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // Fixed page size of 20; isMore relies on the server's Total rather than on this size.
        params.addQueryStringParameter("pageRows", String.valueOf(20));

        // citycode is added unless the current city name is 全国, so the nationwide choice sends no
        // city filter.
        if (!"全国".equals(biz.getCityname())) {
            params.addQueryStringParameter("citycode", biz.getCitycode());
        }
        // A flag other than 0 or 1 sends no orderby parameter at all.
        if (searchFlag == 0) {
            params.addQueryStringParameter("orderby", "0");
            LogUtil.i(TAG, "按学币请求数据");
        } else if (1 == searchFlag) {
            params.addQueryStringParameter("orderby", "1");
            LogUtil.i(TAG, "按团基金请求数据");
        }
        // The result comes back to the handler under REQUEST_GUEST_RESULT_HANDLE.
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/fndClubsRankList.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_GUEST_RESULT_HANDLE));
    }

        private void guestResultHandle() {
        try{
            // Stops the pull indicator and dismisses the dialog first, whatever the outcome.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);
            if (guestResult != null && !"".equals(guestResult)) {
                // Only the string "1" under code counts as success.
                if ("1".equals(guestResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) guestResult.get("data");
                    // Page 1 replaces the list; any later page appends to it.
                    if (pageNo == 1) {
                        if (clubs != null && clubs.size() > 0) {
                            clubs.clear();
                        }
                    }
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG,total+"<--->");
                    // A zero Total only sets the empty-view text and image; any rows still get
                    // added below.
                    if(total==0){
                        listViewEmptyUtils.setEmptyTextAndImage("团榜单没有数据哦！嘿嘿！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> guest = list.get(i);
                        Club club=new Club();
                        String easemob_chat_room_id = StringUtils.toString(guest.get("easemob_chat_room_id"));
                        club.setEasemob_chat_room_id(easemob_chat_room_id);
                        String clubIcon = StringUtils.toString(guest.get("icon"));
                        club.setClubIcon(clubIcon);
                        String clubId = StringUtils.toString(guest.get("id"));
                        club.setClubId(clubId);
                        String clubName = StringUtils.toString(guest.get("name"));
                        club.setClubName(clubName);
                        String nickName = StringUtils.toString(guest.get("unickname"));
                        club.setNickName(nickName);
                        String descript = StringUtils.toString(guest.get("descript"));
                        club.setDescript(descript);
                        // levels goes through toInt and back to text, so the level is always
                        // whole-number text.
                        String level =  StringUtils.toInt(guest.get("levels"))+"";
                        club.setLevel(level);
                        String membernum = StringUtils.toString(guest.get("membernum"));
                        club.setMemberNum(membernum);
                        String tallscore = StringUtils.toString(guest.get("tallscore"));
                        club.setTallScore(tallscore);
                        clubs.add(club);
                    }
                    LogUtil.i(TAG,"当前页数据条数："+clubs.size());
                    // With Total 45 and 20 rows per page: page 1 leaves 20 clubs (isMore true),
                    // page 2 leaves 40 (true), page 3 leaves 45 (false).
                    isMore = clubs.size() >= total ? false : true;
                    teamHonorRankFragmentAdapter.updateData(clubs);
                } else {
                    // Undoes the pull-up increment, so after a failed page 3 the next pull-up asks
                    // for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null response is shown as a network failure, with the same page rollback.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }


    @Override
    public void onDestroy() {
        // Drops queued messages first so none reach the views or dialog after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Switches the ranking order: shows the dialog, then reloads from page 1 with the new flag so
     * the old list is replaced.
     */
    public void updateByctrl(int flag){
        handler.sendEmptyMessage(101);
        searchFlag=flag;
        pageNo=1;
        loadData(searchFlag);
    }

    /**
     * 101 shows the loading dialog, REQUEST_GUEST_RESULT_HANDLE delivers a response, 102 dismisses
     * the dialog and 104 ends the pull-to-refresh state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101:
                        if(!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                    break;
                    case REQUEST_GUEST_RESULT_HANDLE:
                        // The response map is stored in a field because guestResultHandle takes no
                        // arguments and reads it from there.
                        guestResult = (Map<String, Object>) msg.obj;
                        if (guestResult != null )
                            LogUtil.i(TAG, guestResult.toString());
                        guestResultHandle();
                        break;
                    case 102:
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        break;
                    //上拉下拉处理
                    case 104:
                        pullList.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
}
