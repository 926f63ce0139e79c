/*
 * Shows a club ranking by total mileage, optionally limited to one tournament, in a list that
 * opens a club's detail page when an entry is tapped. onCreateView inflates the layout and calls
 * init, setData and addListeners in that order. setData reads the arguments, binds the adapter to
 * a shared list and sends one GET request. The HTTP callback delivers the response to the handler,
 * which stores it in rankResult and calls rankResultHandle to refill the list.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.RanRankFragmentAdapter;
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

public class RanMonthRankFragment extends BaseFragment {
    private static final String TAG = "RanMonthRankFragment";
    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;
    private ListView lvRankList;
    private ListViewEmptyUtils listViewEmptyUtils; // 列表为空加载提示
    private List<MenberInfo> menberInfoList;
    private RanRankFragmentAdapter rankFragmentAdapter;
    private int pageNo = 1;
    /**
     * Response map set by the handler right before rankResultHandle runs; it is cleared whenever
     * an already filled list is replaced.
     */
    private Map<String, Object> rankResult;
    /**
     * Used both to choose the request in loadData and as the message "what" under which the
     * callback returns the response, so it must not equal 101, 102 or 104.
     */
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;
    private DialogLoad progressDialog = null;
    /**
     * Optional tournament filter from the arguments; when it is null or empty, the query omits it.
     */
    private String tournamentid;
    /**
     * A value of "1" disables the club detail navigation on item click.
     */
    private String runtype;
    private int total;
    private boolean isMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // addListeners depends on the adapter created in setData, so the call order matters;
        // exceptions are passed to ExceptionUtil and thisView is returned regardless.
        try {
            // 初始化Fragment界面
            thisView = inflater.inflate(R.layout.fragment_ran_month_rank, container, false);
            // 初始化
            init();
            // 设置数据
            setData();
            // 添加监听
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 设置数据
     */
    @Override
    protected void setData() {
        try {
            Bundle bundle=getArguments();
            if (bundle != null && bundle.containsKey("tournamentid")) {
                tournamentid=bundle.getString("tournamentid");
            }

            if (bundle != null && bundle.containsKey("runtype")) {
                runtype=bundle.getString("runtype");
            }

            progressDialog = new DialogLoad(context);

            // Helper that puts the empty-data or no-network hint on the pull list.
            this.listViewEmptyUtils = new ListViewEmptyUtils(context, this.pullList);

            // 初始化View
            pullList.setMode(PullToRefreshBase.Mode.DISABLED); // 禁用下拉刷新和上拉加载
            lvRankList = pullList.getRefreshableView();
            menberInfoList = new ArrayList<MenberInfo>();
            // The adapter and rankResultHandle share this list instance, and updateData is called
            // after each refill.
            rankFragmentAdapter = new RanRankFragmentAdapter(context, menberInfoList);
            lvRankList.setAdapter(rankFragmentAdapter);

            // 加载俱乐部跑步排名列表
            this.pageNo = 1;
            // The load is asynchronous; results arrive later through the handler under
            // FLAG_REQUEST_RANK_LIST_HANDLE.
            loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
            // Enters the refreshing state, which message 104 from rankResultHandle later ends.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加监听
     */
    @Override
    protected void addListeners() {
        try {
            rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(MenberInfo menberInfo, int position) {
                    // Only the club id is set on the Club object passed as "clubInfo", so the
                    // detail screen receives nothing but that id.
                    if (!(StringUtils.isNotEmpty(runtype) && "1".equals(runtype))) {
                        Intent intent=new Intent(context, ClubDetailActivity.class);
                        Bundle bundle=new Bundle();
                        Club club=new Club();
                        club.setClubId(menberInfo.getClubsid());
                        bundle.putSerializable("clubInfo",club);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     * @param hanle 句柄
     */
    private void loadData(int hanle) {
        HttpUtils http = new HttpUtils();
        // Cache expiry of 500 ms, so a repeated identical GET within that window may be served
        // from the xUtils cache.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();
        switch (hanle) {
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                handler.sendEmptyMessage(101); // 显示加载框
                // The parameter is sent only when non-empty, which widens the ranking to all
                // tournaments when it is absent.
                if (StringUtils.isNotEmpty(tournamentid)){
                    params.addQueryStringParameter("tournamentid", tournamentid);
                }
                // Requests mytype "3", whereas the day ranking fragment asks for "1".
                params.addQueryStringParameter("mytype", "3");
                // The response comes back to the handler tagged with
                // FLAG_REQUEST_RANK_LIST_HANDLE.
                http.send(HttpRequest.HttpMethod.GET,RequestConstant.RESULT_CLUB_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_RANK_LIST_HANDLE));
                break;

            default:
                break;
        }
    }

    /**
     * 跑步排名列表
     */
    private void rankResultHandle() {
        try {
            // These are queued, so they take effect after the list has been rebuilt and this
            // method returns.
            handler.sendEmptyMessage(104); // 结束刷新
            handler.sendEmptyMessage(102); // 关闭加载框
            if (rankResult != null && !"".equals(rankResult)) {
                if ("200".equals(rankResult.get("code"))) {
                    // The data map is read before rankResult is cleared below, so it stays usable.
                    Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
                    // 当前页数据
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        // Clearing makes each response replace the previous ranking instead of
                        // adding to it.
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    // A missing key yields null, and the loop's NullPointerException is caught
                    // below.
                    List<Map<String, Object>> listTotalMileage = (List<Map<String, Object>>) data.get("listTotalMileage");
                    for (int i = 0; i < listTotalMileage.size(); i++) {
                        Map<String, Object> result = listTotalMileage.get(i);
                        MenberInfo menberInfo = new MenberInfo();
                        menberInfo.setName(StringUtils.toString(result.get("name")));
                        // The club id is kept as text, for example 7 becomes "7", and it is what a
                        // click passes to ClubDetailActivity.
                        menberInfo.setTotalmileage(StringUtils.toDouble(result.get("totalmileage")) + "");
                        menberInfo.setIcon(StringUtils.toString(result.get("icon")));
                        menberInfo.setClubsid(StringUtils.toInt(result.get("clubsid")) + "");
                        menberInfoList.add(menberInfo);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
                    // No clubs shows the no-data hint; the adapter is still refreshed with the
                    // empty list.
                    if (menberInfoList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！",R.drawable.no_data);
                    }
                    this.isMore = menberInfoList.size() < this.total ? true : false;
                    rankFragmentAdapter.updateData(menberInfoList);
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }

            } else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Runs on the looper of the thread that created it, so the response and the dialog changes are
     * handled there in queue order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101: // 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    case 102: // 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;

                    case 104: // 结束刷新
                        pullList.onRefreshComplete();
                        break;

                    case FLAG_REQUEST_RANK_LIST_HANDLE:
                        // msg.obj holds the parsed response, or null, in which case
                        // rankResultHandle shows the no-network image.
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null)
                            LogUtil.i(TAG, "rankResult" + rankResult.toString());
                        rankResultHandle();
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
        // Removes every pending message so that none touch the dialog or list after the fragment
        // is destroyed.
        super.onDestroy();
        // 清空handler发送的所有消息
        handler.removeCallbacksAndMessages(null);
    }
}
