/*
 * Loads the run records for the ucode from biz, using opttype "1", into a list. Tapping a record
 * opens ShareRuningActivity with that record's data. onCreateView runs init, setData and
 * addListeners in order. setData creates the dialog, the empty-view helper and an adapter of type
 * 1, then triggers the single load. loadData queues 101 to show the dialog, sends the GET and
 * hands this Handler and flag 1 to the callback. The Handler keeps msg.obj in rankResult and calls
 * rankResultHandle, which queues 104 and 102 and rebuilds menberInfoList for the adapter.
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
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.entiy.RunningEntitiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ShareRuningActivity;
import cn.melnotec.app.traindd2.adapter.MyRanRankFragmentAdapter;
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
 * 日排行
 */
public class MyRanDayRankFragment extends BaseFragment {
    /**
     * 日志标记
     */
    private static final String TAG = "MyRanDayRankFragment";
    /**
     * 请求跑步记录列表要处理的数据
     */
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;
    /**
     * 列表分页是否有下一页
     */
    private boolean isMore = false;
    /**
     * 跑步记录列表数据
     */
    private List<MenberInfo> menberInfoList;
    /**
     * 加载更多
     */
    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;
    /**
     * 当前页
     */
    private int pageNo = 1;
    /**
     * 记录总数
     */
    private int total;
    /**
     * listview
     */
    private ListView lvRankList;
    /**
     * Dialog加载框
     */
    private DialogLoad progressDialog;
    /**
     * 列表适配
     */
    private MyRanRankFragmentAdapter rankFragmentAdapter;
    /**
     * Response map from the most recent flag-1 message. It is written by handleMessage just before
     * rankResultHandle reads it, and it may be null.
     */
    private Map<String, Object> rankResult;
    /**
     * Helper that switches pullList between the no-data and no-network states. It only exists
     * after setData.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // addListeners depends on the adapter that setData creates, so the order matters. Failures
        // go to ExceptionUtil.handle, and thisView is returned either way.
        try {
            thisView = inflater.inflate(R.layout.fragment_ran_day_rank_my, container, false);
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
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // Refresh gestures are turned off, so the records load once, from the loadData call
            // below.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            lvRankList = pullList.getRefreshableView();
            // The adapter and rankResultHandle share this one list object. It is refilled in place
            // and then handed to updateData.
            menberInfoList = new ArrayList<MenberInfo>();
            //设置列表适配
            rankFragmentAdapter = new MyRanRankFragmentAdapter(context, menberInfoList,1);
            lvRankList.setAdapter(rankFragmentAdapter);
            pageNo = 1;
            loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            /*
              listview列表 条目点击事件
          */
            rankFragmentAdapter.setOnItemClickListener(new MyRanRankFragmentAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(final MenberInfo info, int position) {
                    // Copies four record fields into the entity: the icon as the map URL, total
                    // mileage as distance, average speed as speed and total time as time. All of
                    // them are the strings set in rankResultHandle.
                    RunningEntitiy intentMain = new RunningEntitiy();
                    intentMain.setBaiduMapUrl(info.getIcon());
                    intentMain.setDistance(info.getTotalmileage());
                    intentMain.setSpeed(info.getAvgspeed());
                    intentMain.setTime(info.getTotaltime());
                    Bundle bundleMain = new Bundle();
                    // The target page receives the entity under "runningEntity" and a come_type of
                    // 1.
                    bundleMain.putSerializable("runningEntity", intentMain);
                    bundleMain.putInt("come_type", 1);
                    enterPage(ShareRuningActivity.class, bundleMain);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     *
     * @param flag 加载标示
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params;
        // Flag 1 is the only handled case. Other flags create the HttpUtils but send no request.
        switch (flag) {
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                // Queuing 101 shows the loading dialog on the Handler's thread. It is hidden when
                // rankResultHandle queues 102.
                handler.sendEmptyMessage(101);
                params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                // opttype "1" is fixed, matching the type value 1 given to the adapter in setData.
                params.addQueryStringParameter("opttype", "1");
                // The callback is given this Handler and flag 1. The Handler's case 1 reads the
                // response as a Map from msg.obj.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_CENTER_RAN_LIST_URL
                        , params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_RANK_LIST_HANDLE));
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_RANK_LIST_HANDLE:
                        // This is an unchecked cast. A non-Map obj throws ClassCastException,
                        // which is caught below and handed to ExceptionUtil.handle.
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, "clubResult" + rankResult.toString());
                        }
                        // This runs for a null response too, and rankResultHandle then shows the
                        // no-network image.
                        rankResultHandle();
                        break;

                    /*
                     * 正在加载Dialog显示
                     */
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;

                    /*
                     * 加载框取消
                     */
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:
                        /*
                         * 释放listView刷新
                         */
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * 跑步记录列表返回数据处理
     *
     */
    private void rankResultHandle() {
        try {
            //关闭释放刷新动画
            handler.sendEmptyMessage(104);
            //关闭加载动画
            handler.sendEmptyMessage(102);
            if (rankResult != null && !"".equals(rankResult)) {
                // Success requires the String "200" exactly. A numeric 200 or any other code only
                // shows the failure toast, and the old rows stay.
                if ("200".equals(rankResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
                    //第一页重新加载列表条目
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    // A missing data or listUserRunRecord throws NullPointerException into the
                    // catch. The list may already be cleared, and the adapter is then not updated.
                    List<Map<String, Object>> dataInfo = (List<Map<String, Object>>) data.get("listUserRunRecord");
                    for (int i = 0; i < dataInfo.size(); i++) {
                        Map<String, Object> dataInfoMap = dataInfo.get(i);
                        MenberInfo menberInfo = new MenberInfo();
                        menberInfo.setTotalmileage(StringUtils.toDouble(dataInfoMap.get("totalmileage"))+"");
                        menberInfo.setIcon(StringUtils.toString(dataInfoMap.get("icon")));
                        menberInfo.setMonths(StringUtils.toString(dataInfoMap.get("months")));
                        menberInfo.setStarttime(StringUtils.toString(dataInfoMap.get("starttime")));
                        menberInfo.setAvgspeed(StringUtils.toDouble(dataInfoMap.get("avgspeed"))+"");
                        menberInfo.setDays(StringUtils.toString(dataInfoMap.get("days")));
                        menberInfo.setLastday(StringUtils.toString(dataInfoMap.get("lastday")));
                        menberInfo.setFirstday(StringUtils.toString(dataInfoMap.get("firstday")));
                        menberInfo.setSicon(StringUtils.toString(dataInfoMap.get("sicon")));
                        menberInfo.setTotaltime(StringUtils.toString(dataInfoMap.get("totaltime")));
                        menberInfo.setWeeks(StringUtils.toString(dataInfoMap.get("weeks")));
                        menberInfoList.add(menberInfo);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
                    // With zero records, the no-data text and image replace the list.
                    if (menberInfoList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
                    }
                    isMore = menberInfoList.size() < total ? true : false;
                    rankFragmentAdapter.updateData(menberInfoList);
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // Only a null response gets here, and it shows the no-network image.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every pending message for this Handler, including queued 102 or 104, so none of
        // them touches the dialog or list after destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
