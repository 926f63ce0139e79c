/*
 * Loads the current user's run records for the week ranking and shows them in a non-pullable list.
 * onCreateView inflates the layout, and setData creates the dialog, empty-view helper and adapter
 * before firing a single GET request with ucode and opttype "2". The reply reaches the handler
 * under FLAG_REQUEST_RANK_LIST_HANDLE. There it becomes rankResult and is parsed by
 * rankResultHandle into MenberInfo rows shared with the adapter. The loading dialog and the
 * refreshing state are switched only through handler messages 101, 102 and 104.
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
import cn.melnotec.app.traindd2.R;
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

public class MyRanWeekRankFragment extends BaseFragment {
    private static final String TAG = "MyRanWeekRankFragment";
    /**
     * loadData switches on this value, and MyHttpRequestCallBack receives it, so the handler can
     * tell the list reply apart from the dialog and refresh messages.
     */
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;//加载列表
    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;
    private ListView lvRankList;//排行列表
    private MyRanRankFragmentAdapter rankFragmentAdapter;//排行Adapter
    private Map<String, Object> rankResult;//排行结果
    private List<MenberInfo> menberInfoList;//排行列表
    private int pageNo = 1;
    private int total;//总条数
    // 判断是否有更多数据
    private boolean isMore = false;
    private DialogLoad progressDialog;// 加载
    private ListViewEmptyUtils listViewEmptyUtils;//空白事件类
    /**
     * 消息处理器
     */
    private Handler handler = new Handler() {
        // Every state change goes through this handler, so the view, dialog and list are touched
        // from one thread. The handler also holds the fragment alive while messages are pending.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_RANK_LIST_HANDLE:
                        // msg.obj must be a Map for this cast to succeed. Otherwise the
                        // ClassCastException lands in the catch and the dialog stays open.
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, "clubResult" + rankResult.toString());
                        }
                        // 处理排行结果
                        rankResultHandle();
                        break;
                    // 显示加载
                    case 101:
                        // Show and dismiss are guarded, so extra 101 or 102 messages leave the
                        // dialog unchanged.
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // 关闭加载
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // 结束下拉刷新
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_ran_week_rank_my, container, false);
            // setData needs pullList and context already set, and addListeners uses the adapter
            // built in setData. An exception in any step is logged and the view is returned as far
            // as it got.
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
            // With pull disabled, nothing but setData ever calls loadData, so the list is fetched
            // once per created view.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            lvRankList = pullList.getRefreshableView();
            menberInfoList = new ArrayList<>();
            // The list passed here is the one rankResultHandle clears and refills. The third
            // argument, 2, equals the opttype sent in loadData.
            rankFragmentAdapter = new MyRanRankFragmentAdapter(context, menberInfoList, 2);
            lvRankList.setAdapter(rankFragmentAdapter);
            pageNo = 1;
            loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
            // The false argument starts the refreshing state without scrolling. Message 104,
            // queued once the reply is handled, ends it.
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //列表点击事件
            rankFragmentAdapter.setOnItemClickListener(new MyRanRankFragmentAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(MenberInfo menberInfo, int position) {
                    LogUtil.i(TAG, "无跳转");
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载数据
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);// 设置缓存
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                // The dialog is opened through the handler rather than directly. Its close comes
                // as message 102 from rankResultHandle.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("opttype", "2");
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.RESULT_USER_CENTER_RAN_LIST_URL,
                        params,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_RANK_LIST_HANDLE));
                break;

            default:
                break;
        }
    }

    /**
     * 排行结果处理
     */
    private void rankResultHandle() {
        try {
            // Queued first, so refresh end and dialog close run after this method on every path,
            // including a parse failure caught below.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);
            if (rankResult != null && !"".equals(rankResult)) {
                Object status = rankResult.get("code");
                // Only a String "200" counts as success. A numeric 200 or another code shows the
                // failure toast and leaves the rows unchanged.
                if ("200".equals(status)) {
                    Map<String, Object> resultMap = (Map<String, Object>) rankResult.get("data");
                    // 清空列表
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        // resultMap already holds the data map, so clearing rankResult here does
                        // not affect the loop. The list is rebuilt from scratch on each reply.
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    List<Map<String, Object>> runRankList = (List<Map<String, Object>>) resultMap.get("listUserRunRecord");
                    // If listUserRunRecord is absent, size() throws and the catch skips
                    // updateData. An empty list instead leads to the no-data text below.
                    for (int i = 0; i < runRankList.size(); i++) {
                        Map<String, Object> map = runRankList.get(i);
                        MenberInfo menberInfo = new MenberInfo();
                        menberInfo.setTotalmileage(StringUtils.toDouble(map.get("totalmileage")) + "");//总里程(km)
                        menberInfo.setIcon(StringUtils.toString(map.get("icon")));//icon
                        menberInfo.setMonths(StringUtils.toString(map.get("months")));//月
                        menberInfo.setStarttime(StringUtils.toString(map.get("starttime")));//开始时间
                        menberInfo.setAvgspeed(StringUtils.toDouble(map.get("avgspeed")) + "");//平均速度
                        menberInfo.setDays(StringUtils.toString(map.get("days")));//日
                        menberInfo.setLastday(StringUtils.toString(map.get("lastday")));//结束日期
                        menberInfo.setFirstday(StringUtils.toString(map.get("firstday")));//开始日期
                        menberInfo.setSicon(StringUtils.toString(map.get("sicon")));//用户头像
                        menberInfo.setTotaltime(StringUtils.toString(map.get("totaltime")));//总时间
                        menberInfo.setWeeks(StringUtils.toString(map.get("weeks")));//周
                        menberInfoList.add(menberInfo);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
                    // 空数据时显示没图片
                    if (menberInfoList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
                    }
                    // 判断是否加载更多
                    isMore = menberInfoList.size() < total;
                    //刷新数据
                    rankFragmentAdapter.updateData(menberInfoList);
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // 无返回结果时显示无网络图片
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing pending messages keeps queued replies or dialog messages from running after
        // destruction, and drops the messages' hold on the fragment.
        handler.removeCallbacksAndMessages(null);
    }
}
