/*
 * Shows a pageable, pull-to-refresh list of a club's fund expenditures. The club id and leader
 * nickname come from the fragment arguments; the id filters the request and the nickname goes to
 * the adapter. loadData sends currentPage and showCount, and the callback posts the response to
 * handler, which stores it in outPutClubFundsResult and calls ClubFundsResultHandle to build Club
 * rows and update total and isMore. Tapping an item's certificate opens a status page with that
 * expense's fields. onDestroy clears pending handler messages.
 */
package cn.melnotec.app.traindd2.fragment;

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
import cn.melnotec.app.traindd2.activity.TurnOutScholarshipStateActivity;
import cn.melnotec.app.traindd2.adapter.OutClubFundsListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import java.util.List;
import java.util.Map;

public class OutPutClubFundsFragment extends BaseFragment{
    private static final String TAG = OutPutClubFundsFragment.class.getSimpleName();

    @ViewInject(R.id.lv_clubfundsout_list)
    private PullToRefreshListView pullToRefreshListView;
    private ListView lvOutPutClubFunds;
    private List<Club> dataOutPutClubFunds;
    private OutClubFundsListAdapter clubFundsListAdapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    private Map<String, Object> outPutClubFundsResult;

    /**
     * Starts at 1, so the first loadData in setData already requests page 1 before the later
     * reassignment.
     */
    private int pageNo = 1;
    /**
     * The server's total record count, compared with the rows held to decide isMore.
     */
    private int total; //总条数
    private boolean isMore = false; //是否还有更多数据
    private String club_id;
    private String nickname;
    private String clubname;
    /**
     * Response message code; it is distinct from 104, which ends the refresh animation.
     */
    private static final int REQUEST_CLUBFUNDSOUT_RESULT_HANDLE = 0x0001;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.output_clubfunds_fragment, container, false);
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
            //接收传过来的数据
            Bundle bundle = getArguments();
            // Each argument is optional; a missing club_id leaves the field null when it is sent
            // as clubsid.
            if(bundle!=null){
                if(bundle.containsKey("club_id")){
                    club_id = bundle.getString("club_id");
                    LogUtil.i(TAG,"支出的club_id："+club_id);
                }
                if(bundle.containsKey("nickname")){
                    nickname = bundle.getString("nickname");
                    LogUtil.i(TAG,"团长名字："+nickname);
                }
                if(bundle.containsKey("clubname")){
                    clubname = bundle.getString("clubname");
                    LogUtil.i(TAG,"团长字："+clubname);
                }
            }

            lvOutPutClubFunds = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            dataOutPutClubFunds = new ArrayList<>();
            // The nickname is read before the adapter is built, so the adapter receives it at
            // construction.
            clubFundsListAdapter = new OutClubFundsListAdapter(context, dataOutPutClubFunds,nickname);
            lvOutPutClubFunds.setAdapter(clubFundsListAdapter);
            loadData();
            pullToRefreshListView.setRefreshing(false);
            pageNo = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            clubFundsListAdapter.setOnItemClickListener(new OutClubFundsListAdapter.OnItemClickListener() {
                @Override
                public void itemShowCertificate(int position, Club obj) {
                    // Forwards the row's audit status, amount and both timestamps; clubTime1 holds
                    // updatetime.
                    final String status = obj.getStatus();
                    Bundle bundle = new Bundle();
                    bundle.putString("outstatus", status);
                    bundle.putString("money",obj.getClubMoney());
                    bundle.putString("createtime",obj.getClubTime());
                    bundle.putString("updatetime",obj.getClubTime1());
                    enterPage(TurnOutScholarshipStateActivity.class, bundle);
                }
            });

            /**
             * 下拉刷新，上拉加载
             */
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                /**
                 * 下拉刷新
                 * @param refreshView
                 */
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                /**
                 * 上拉加载更多请求
                 * @param refreshView
                 */
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // isMore stays false until a page has been parsed, so early pull-ups only
                        // show the no-more message.
                        if (isMore) {
                            pageNo = pageNo + 1;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // The pull indicator is already active, so 104 is still needed to
                            // close it.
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

    private void loadData() {
        //--------------------开始请求服务器---------------------
//      构造HttpUtils对象
        HttpUtils http = new HttpUtils();
//      设置缓存
        http.configCurrentHttpCacheExpiry(1000L);
//      指定请求参数
        RequestParams params = RequestUtils.getRequestParams();
        // This endpoint names its paging parameters currentPage and showCount; 20 rows per page
        // drives the isMore calculation.
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        params.addQueryStringParameter("clubsid", club_id);
        params.addQueryStringParameter("showCount", String.valueOf(20));
//      发送请求
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.RESULT_CLUB_FUNDS_OUT_URL,
                params,
                new MyHttpRequestCallBack(handler, REQUEST_CLUBFUNDSOUT_RESULT_HANDLE));

    }

    /**
     * 处理经费支出列表结果
     */
    protected void ClubFundsResultHandle(){


        try {
            // The refresh indicator closes before parsing, so it also closes if parsing throws.
            handler.sendEmptyMessage(104);
            if (outPutClubFundsResult != null && (!"".equals(outPutClubFundsResult))) {
                // Success requires the code to equal the string "200".
                if ("200".equals(outPutClubFundsResult.get("code"))) {
                    Map<String,Object> data = (Map<String, Object>) outPutClubFundsResult.get("data");
                    // Page 1 replaces the list, while later pages append to it.
                    if (pageNo == 1 && dataOutPutClubFunds != null && dataOutPutClubFunds.size() > 0) {
                        dataOutPutClubFunds.clear();
                    }
                    total = StringUtils.toInt(data.get("total"));
                    LogUtil.i(TAG,total + "<--->total");
                    if (total == 0) { //若服务器返回的记录为0，显示暂无数据
                        // The empty text is set but the loop still runs; with an empty list
                        // nothing is added.
                        listViewEmptyUtils.setEmptyTextAndImage("暂无支出",R.drawable.no_data);
                    }
                    List<Map<String,Object>> expensesList = (List<Map<String, Object>>) data.get("expensesList");
                    for (int i = 0; i < expensesList.size(); i++) {
                        Map<String, Object> _club = expensesList.get(i);
                        Club club = new Club();
                        // Numbers are normalised through StringUtils before storing as text: id
                        // and audit as ints, amount as a double, e.g. "12.5".
                        club.setClubId(StringUtils.toInt(_club.get("id"))+"");
                        club.setClubTime(StringUtils.toString(_club.get("createtime")));
                        club.setClubTime1(StringUtils.toString(_club.get("updatetime")));
                        club.setGuestNum(StringUtils.toString(_club.get("code")));
                        club.setClubMoney(StringUtils.toDouble(_club.get("amount"))+"");
                        club.setStatus(StringUtils.toInt(_club.get("audit"))+"");
                        dataOutPutClubFunds.add(club);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataOutPutClubFunds.size());
                    // Example with total 30: page 1 holds 20 rows, so there are more; page 2 holds
                    // 30 rows, so there are none.
                    isMore = dataOutPutClubFunds.size() >= total ? false : true;
                    clubFundsListAdapter.updateData(dataOutPutClubFunds);
                } else {
                    // A non-success code rolls back an advanced page, e.g. 2 to 1, and shows a
                    // failure toast.
                    if (pageNo > 1) pageNo = pageNo - 1;
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // A null response restores the previous page number and shows the no-network
                // image.
                if (pageNo > 1) pageNo = pageNo - 1;
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**   处理网络请求的结果  */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The callback is expected to deliver this what with the parsed response map
                    // as obj.
                    case REQUEST_CLUBFUNDSOUT_RESULT_HANDLE:
                        outPutClubFundsResult = (Map<String, Object>) msg.obj;
                        if (outPutClubFundsResult != null) {
                            LogUtil.i(TAG, outPutClubFundsResult.toString());
                        }
                        ClubFundsResultHandle();
                        break;
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Drops queued messages so the handler no longer runs refresh or parsing code against this
        // fragment's views after it is destroyed.
        super.onDestroy();
        //取消所有消息事件
        handler.removeCallbacksAndMessages(null);
    }
}
