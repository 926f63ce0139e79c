/*
 * A configurable ranking list that serves several boards: the "rank" argument chooses the board,
 * and "type" and "page" choose the variant within it. loadData picks the endpoint and the handler
 * flag, MyHttpRequestCallBack delivers the response to the handler under that flag, and
 * rankResultHandle maps the rows into Rank objects, using field names that depend on the flag.
 * Pages are 20 rows; pageNo starts at 1, is reset by pull-down and is advanced by pull-up only
 * while isMore is true. Page 1 replaces the list, and later pages append to it. rankResult and
 * pageNo are shared between the refresh listener, the handler and the result method, all called on
 * the handler's thread.
 */
package cn.melnotec.app.traindd2.fragment;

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
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.RankFragmentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.WarriorClubRankTypeEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 排行榜 Fragment
 */
public class RankFragment extends BaseFragment {
    private static final String TAG = "RankFragment";
    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;// 排行榜用于刷新的控件
    private ListView lvRank;// 排行榜列表
    private RankFragmentAdapter rankAdapter;// 排行榜列表适配器

    /**
     * From the "page" argument. A value of 2 adds type=1 to the request, 3 under todayRank and 4
     * under totalRank switch to the task challenge endpoint.
     */
    private int page;
    /**
     * A value of 1 selects the club ranking endpoint under todayRank and totalRank and takes
     * precedence over page. rankResultHandle has a parameter with the same name that hides this
     * field.
     */
    private int type; // 标记 战队 || 个人
    private boolean isMore = false;

    /**
     * The three flags are both the Message.what of responses and the argument to rankResultHandle
     * that chooses which JSON keys to read.
     */
    public static final int REQUEST_TASKLIST_RESULT_HANDLE = 10;// 任务查看排行榜标志
    public static final int REQUEST_PERSONAL_RANK_RESULT_HANDLE = 11;// 排行榜结果返回处理Hadnle标志
    public static final int REQUEST_WARRIOR_RANK_RESULT_HANDLE = 12; //战队勇士榜Hadnle标志

    private List<Rank> rankList;// 排行榜列表
    /**
     * "rank" is also the name of a local Rank variable in rankResultHandle, which is why that
     * method reads this.rank.
     */
    private String rank, paperid, clubsid, catecode, taskid; // 排行token判定、题库ID、俱乐部ID标识
    private Map<String, Object> rankResult;// 排行榜Map

    /**
     * 1-based page sent as "pageNo". It is reset on pull-down, incremented on pull-up and
     * decremented again when a response is null.
     */
    protected int pageNo;
    private ListViewEmptyUtils listViewEmptyUtils;

    private String ucode;
    private Club clubInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_rank, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Arguments are all optional. catecode falls back to the "ccode" key, which gives null if that
     * key is missing too.
     */
    protected void setData() {
        try {
            lvRank = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            Bundle bundle = this.getArguments();
            if (null != bundle) {
                if (bundle.containsKey("rank")) {// 标记请求排行榜
                    rank = bundle.getString("rank");
                }
                if (bundle.containsKey("catecode")) {
                    catecode = bundle.getString("catecode");
                } else {
                    catecode = bundle.getString("ccode");
                }
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
                if (bundle.containsKey("paperid")) {
                    paperid = bundle.getString("paperid");
                }
                if (bundle.containsKey("page")) {
                    page = bundle.getInt("page");
                }
                if (bundle.containsKey("type")) {
                    type = bundle.getInt("type");
                }
                if (bundle.containsKey("taskid")) {
                    taskid = bundle.getString("taskid");
                }
            }
            // The current user's code is read once here and sent with every request.
            ucode = biz.getUcode();
            rankList = new ArrayList<Rank>();
            rankAdapter = new RankFragmentAdapter(context, rankList);
            lvRank.setAdapter(rankAdapter);
            pullList.setRefreshing(false);
            pageNo = 1;
            // Sends the first page; the result arrives asynchronously through the handler.
            loadData();// 加载数据

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * 名称: loadData
     * 描述: 加载数据
     */
    private void loadData() {
        // The 1000 ms cache expiry lets an identical GET repeated within a second be served from
        // the xUtils cache.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000L);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", ucode);
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // Page size is fixed at 20, and isMore later compares the accumulated count against the
        // server total.
        params.addQueryStringParameter("pageRows", String.valueOf(20));
        // The category is sent with every board; categoryRank also sends it again as "catecode".
        params.addQueryStringParameter("categoryccode", catecode);
        /**
         * RANK_TODAY 还有俱乐部指数 和 战队勇士
         */
        if ("todayRank".equals(rank)) {
            /**
             * 同一个token todayRank 根据type和page请求不同的接口和参数
             */
            if (type == 1) {    //俱乐部指数
                // For type 1 the daily board uses WarriorClubRankTypeEnum.DAY and the total board
                // uses WEEK. Both go to the club endpoint and are parsed as warrior rows.
                params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.DAY.getVal());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_TODAY_RANK, params,
                        new MyHttpRequestCallBack(handler, REQUEST_WARRIOR_RANK_RESULT_HANDLE));
            } else if (page == 3) {
                params.addQueryStringParameter("taskid", taskid);
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskchallRank.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_TASKLIST_RESULT_HANDLE));
            } else {
                // Pages other than 3 use the personal endpoint; page 2 also sends type=1.
                if (page == 2) {
                    params.addQueryStringParameter("type", String.valueOf("1"));
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TODAY_RANK, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PERSONAL_RANK_RESULT_HANDLE));
            }
        }
        /**
         * RANK_TOTAL 包含 俱乐部指数、战队勇士总榜 俱乐部考级中的总榜
         */
        else if ("totalRank".equals(rank)) {
            if (type == 1) {    //俱乐部指数
                params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.WEEK.getVal());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_TODAY_RANK, params,
                        new MyHttpRequestCallBack(handler, REQUEST_WARRIOR_RANK_RESULT_HANDLE));
            } else if (page == 4) {

                // Date.getMonth is zero-based, so +1 gives the calendar month; in March getMonth
                // returns 2 and "3" is sent as "mon".
                Calendar c = Calendar.getInstance();
                Date d = c.getTime();
                int moth = d.getMonth() + 1;
                String month = String.valueOf(moth);
                params.addQueryStringParameter("taskid", taskid);
                params.addQueryStringParameter("mon", month);
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskchallRank.do", params,
                        new MyHttpRequestCallBack(handler, REQUEST_TASKLIST_RESULT_HANDLE));
            } else {
                if (page == 2) {
                    params.addQueryStringParameter("type", String.valueOf("1"));
                }
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TOTAL_RANK, params,
                        new MyHttpRequestCallBack(handler, REQUEST_PERSONAL_RANK_RESULT_HANDLE));
            }

        }

        /**
         * 贡献榜
         */
        else if ("contributionRank".equals(rank)) {
            // The contribution board reuses the club endpoint with the TOTAL opttype. It is parsed
            // as warrior rows, with the score read from "sunnum".
            params.addQueryStringParameter("opttype", "" + WarriorClubRankTypeEnum.TOTAL.getVal());
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_TODAY_RANK, params,
                    new MyHttpRequestCallBack(handler, REQUEST_WARRIOR_RANK_RESULT_HANDLE));
        }
        /**
         * RANK_CATEGORY
         */
        else if ("categoryRank".equals(rank)) {
            params.addQueryStringParameter("catecode", catecode);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CATEGORY_RANK, params,
                    new MyHttpRequestCallBack(handler, REQUEST_PERSONAL_RANK_RESULT_HANDLE));
        }
        /**
         * RANK_PAPER
         */
        else if ("testPaperRank".equals(rank)) {
            params.addQueryStringParameter("paperid", paperid);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PAPER_RANK, params,
                    new MyHttpRequestCallBack(handler, REQUEST_PERSONAL_RANK_RESULT_HANDLE));
        }
        /**
         * RANK_CLUBS
         */
        else if ("clubRank".equals(rank)) {
            params.addQueryStringParameter("clubsid", clubsid);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBS_RANK, params,
                    new MyHttpRequestCallBack(handler, REQUEST_PERSONAL_RANK_RESULT_HANDLE));
        }

    }

    /**
     * @字段 type 标记 个人(REQUEST_PERSONAL_RANK_RESULT_HANDLE) 团队
     * (REQUEST_WARRIOR_RANK_RESULT_HANDLE) 定义标志位
     */
    protected void rankResultHandle(int type) {
        // The refresh indicator is stopped first, so it ends on every path, including the early
        // return.
        try {
            handler.sendEmptyMessage(104);
            // On a null response pageNo is stepped back so the next pull-up asks for the same page
            // again; a failed page 3 leaves pageNo at 2.
            if (rankResult == null || "".equals(rankResult)) {
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                return;
            }
            // Success is the string code "1" here; any other code leaves the list unchanged, with
            // no message.
            if ("1".equals(rankResult.get("code"))) {
                // Only page 1 clears the list, so later pages append to what is already shown.
                if (pageNo == 1 && rankList != null) {
                    rankList.clear();
                }
                Map<String, Object> rankResultMap = (Map<String, Object>) rankResult.get("data");
                // "Total" is the server-side row count; 0 shows the no-data image, while Rows is
                // still iterated.
                int Total = StringUtils.toInt((rankResultMap.get("Total")));
                if (Total == 0) {
                    listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
                }
                List<Map<String, Object>> rankingList = (List<Map<String, Object>>) rankResultMap.get("Rows");
                for (int i = 0; i < rankingList.size(); i++) {
                    Map<String, Object> rankMap = rankingList.get(i);
                    Rank rank = new Rank();
                    /**
                     * 字段名称有三种不同
                     */
                    String icon = StringUtils.toString(rankMap.get("usicon"));
                    String username = StringUtils.toString(rankMap.get("nickname"));
                    /**
                     * 战队勇士榜字段有一种不同
                     */
                    if (type == REQUEST_WARRIOR_RANK_RESULT_HANDLE) {
                        icon = StringUtils.toString(rankMap.get("icon"));
                        username = StringUtils.toString(rankMap.get("name"));
                    }
                    if (type == REQUEST_TASKLIST_RESULT_HANDLE) {
                        icon = StringUtils.toString(rankMap.get("icon"));
                        username = StringUtils.toString(rankMap.get("nickname"));
                    }
                    rank.setUserIcon(icon);
                    // "cucode" becomes the user id that the item click passes to
                    // HisCenterActivity.
                    rank.setUserId(StringUtils.toString(rankMap.get("cucode")));
                    rank.setUserName(username);
                    rank.setUserRank(StringUtils.toString(rankMap.get("urank")));
                    /**
                     * 贡献榜和任务榜的分数字段不同
                     */
                    if ("contributionRank".equals(this.rank)) {
                        rank.setUserScore(StringUtils.toString(rankMap.get("sunnum")));
                    } else if (type == REQUEST_TASKLIST_RESULT_HANDLE) {
                        rank.setUserScore(StringUtils.toString(rankMap.get("taskscore")));
                    } else {
                        rank.setUserScore(StringUtils.toString(rankMap.get("sunnum")));
                    }
                    rankList.add(rank);
                }
                LogUtil.i(TAG, "当前页数据条数：" + rankList.size());
                // With Total 45, the list holds 40 after two pages, so isMore stays true; after
                // the third page it holds 45 and isMore becomes false.
                isMore = (rankList.size() < Total ? true : false);
                rankAdapter.updateData(rankList);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            lvRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    LogUtil.i(TAG, position);
                    // 点击item跳转到他人个人中心
                    Bundle bundle = new Bundle();
                    // Rows without a user id do not open another user's page.
                    if (!StringUtils.isEmpty(rankAdapter.getItem(position).getUserId())) {
                        bundle.putString("ucode", rankAdapter.getItem(position).getUserId());
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });

            // OnRefreshListener2 handles both directions: pull-down reloads page 1, and pull-up
            // asks for the next page.
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
                        // Setting pageNo to 1 makes rankResultHandle clear the list before adding
                        // the fresh rows.
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "下拉更多");
                        // With no more rows, no request is sent, so 104 is posted here to end the
                        // refresh indicator.
                        if (isMore) {
                            pageNo++;
                            loadData();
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
     * All three result flags store msg.obj as rankResult and pass their own flag on, so one method
     * can parse every board; 104 ends the pull-to-refresh animation.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TASKLIST_RESULT_HANDLE:
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, rankResult.toString());
                        }
                        rankResultHandle(REQUEST_TASKLIST_RESULT_HANDLE);
                        break;
                    case REQUEST_PERSONAL_RANK_RESULT_HANDLE:
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, rankResult.toString());
                        }
                        rankResultHandle(REQUEST_PERSONAL_RANK_RESULT_HANDLE);
                        break;
                    case REQUEST_WARRIOR_RANK_RESULT_HANDLE:
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, rankResult.toString());
                        }
                        rankResultHandle(REQUEST_WARRIOR_RANK_RESULT_HANDLE);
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

}
