/*
 * Shows the monthly reward winners for a task, grouped by month. setData reads taskid and
 * tournament_id from the fragment arguments and starts two GET requests at once. Both answers come
 * back through handler on the thread that created the fragment. The winners answer is flattened by
 * MonthResultHandle into two lists in response order: listStrs holds one "month,count" string per
 * month, and rewardlists holds each winner. Both lists, with the two ids, then go into a new
 * TaskRewardMothAdapter. The second answer is only kept in MonthResultType and logged.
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
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskRewardMothAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskRewardMonth extends BaseFragment {

    /**
     * setData dereferences this view, so it must be injected from the inflated layout before
     * setData runs.
     */
    @ViewInject(R.id.list_month_reward)
    private PullToRefreshListView freshview;//每月奖励下分类别的列表
    // 月份列表，用户列表
    private ListView lists;

    /**
     * Holds one entry per month, as the month value, a comma, and that month's winner count. For
     * example, "5,3" means that the next three entries in rewardlists belong to month 5.
     */
    private List<String> listStrs;

    /**
     * Holds the winners of every month back to back. The counts in listStrs are the only record of
     * where one month's winners end and the next month's begin.
     */
    public List<RewardListinfo> rewardlists;
    protected static final String TAG = "TaskRewardMonth";

    // 请求任务类型有关的域
    public String taskid;// 任务ID
    /**
     * Keeps its initial value when the arguments carry no tournament_id. It is sent with the
     * second request and also passed to the adapter.
     */
    private String tournament_id = "";// 赛事ID
    /**
     * Both flags are given to MyHttpRequestCallBack and come back as msg.what in handler, so they
     * must stay distinct.
     */
    protected final static int FLAG_REQUEST_REWRARDIMG_LIST = 1;// 请求每月奖励获者
    protected final static int FLAG_REQUEST_REWRARDIMG_TYPE_LIST = 2;// 请求获奖用户所得奖品列表

    // 请求数据结果值
    Map<String, Object> MonthResult;
    Map<String, Object> MonthResultType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any exception from the setup steps goes to ExceptionUtil, and the view is still
        // returned, possibly only partly set up.
        try {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            thisView = inflater.inflate(R.layout.task_reward_month, container, false);
            init();
            setData();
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

            // The lists are created before either request is sent, so handler never sees them
            // null.
            lists = freshview.getRefreshableView();
            listStrs = new ArrayList<String>();
            rewardlists = new ArrayList<RewardListinfo>();

            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("taskid")) {
                    taskid = bundle.getString("taskid");
                }

                if (bundle.containsKey("tournament_id")) {
                    tournament_id = bundle.getString("tournament_id");
                }

            }

            // The two requests are asynchronous and may answer in either order. Only the winners
            // answer fills the lists and sets the adapter.
            loadData();//获取每月获奖用户
            loadData2();//每月获奖用户所得奖品

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 设置监听
     */
    @Override
    protected void addListeners() {

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_REWRARDIMG_LIST:
                        MonthResult = (Map<String, Object>) msg.obj;
                        if (MonthResult != null) {
                            LogUtil.i(TAG, "MonthResult" + MonthResult.toString());
                        }
                        // MonthResultHandle appends to the shared lists, so the adapter is built
                        // after it. Each winners message creates a fresh adapter.
                        MonthResultHandle();

                        lists.setAdapter(new TaskRewardMothAdapter(context, rewardlists, listStrs, taskid, tournament_id));
                        break;


                    case FLAG_REQUEST_REWRARDIMG_TYPE_LIST:
                        MonthResultType = (Map<String, Object>) msg.obj;
                        if (MonthResultType != null) {
                            LogUtil.i(TAG, "MonthResultType" + MonthResultType.toString());
                        }
                        break;

                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }


    };


    private void loadData() {
        // 请求 每月奖励获者
        HttpUtils http = new HttpUtils();
        // Sets the cache expiry of this HttpUtils instance to 1000 ms.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("taskid", taskid);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MONTH_REWARD_PERSON, params,
                new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARDIMG_LIST));

    }

    /**
     * 每月获奖用户返回的结果数据
     */
    private void MonthResultHandle() {

        try {

            // A null result counts as a network failure and only shows R.string.network_not_work.
            if (MonthResult != null && !"".equals(MonthResult)) {
                // equals compares against the String "1", so only a code parsed as that exact
                // string counts as success.
                if ("1".equals(MonthResult.get("code"))) {
                    Map<String, Object> reslut = (Map<String, Object>) MonthResult.get("data");
                    // The expected shape is data.Rows[i] with the keys mon and mlist, and each
                    // mlist item has a properties map. A missing level throws an exception, which
                    // the catch below handles, leaving the lists filled only up to that point.
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) reslut.get("Rows");

                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> map = rows.get(i);
                        String monstr = StringUtils.toString(map.get("mon"));
                        List<Map<String, Object>> mlistall = (List<Map<String, Object>>) map.get("mlist");
                        // A month with three entries in mlist gives the string mon + ",3".
                        String strt = monstr + "," + mlistall.size();
                        listStrs.add(strt);
                        for (int n = 0; n < mlistall.size(); n++) {
                            Map<String, Object> propertiesall = (Map<String, Object>) mlistall.get(n).get("properties");
                            RewardListinfo rwl = new RewardListinfo();
                            rwl.setIcon(StringUtils.toString(propertiesall.get("icon")));
                            rwl.setNickname(StringUtils.toString(propertiesall.get("nickname")));
                            rwl.setMon(StringUtils.toString(propertiesall.get("mon")));
                            rwl.setSicon(StringUtils.toString(propertiesall.get("sicon")));
                            rwl.setUserid(StringUtils.toString(propertiesall.get("userid")));
                            rwl.setAvgscore(StringUtils.toString(propertiesall.get("avgscore")));
                            LogUtil.i(TAG, "当前月份用户数据：" + rwl.toString());
                            rewardlists.add(rwl);
                        }
                    }
                } else {
                    // 获取数据失败
                    Tools.showInfo(context, "数据加载失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private void loadData2() {
        // 请求 每月获奖用户所得奖品
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("taskid", taskid);
        // The mon parameter is a fixed value and is not taken from the arguments.
        params.addQueryStringParameter("mon", "3");
        params.addQueryStringParameter("tournament_id", tournament_id);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_REWARD_WHOGET_PERSON, params,
                new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARDIMG_TYPE_LIST));

    }


}
