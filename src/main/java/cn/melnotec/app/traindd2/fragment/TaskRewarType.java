/*
 * Lists reward records for one task and tournament, optionally narrowed to one month, grouped by
 * level: each response row becomes a Guankainfo and its users become RewardListinfo entries.
 * setData reads the arguments, builds the adapter over the two lists and calls loadData once. The
 * response returns through handler as message 1 and is parsed by bigRewardResultHandle. Users from
 * every row go into one flat list in row order, while each level's openings is set to its own user
 * count.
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
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigRewardRecordAdapter;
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

/**
 * 赞赏记录.
 *
 */
public class TaskRewarType extends BaseFragment {

    protected static final String TAG = "TaskRewarType";

    private ListView lists;

    /**
     * The ListView wrapped inside pulltoRefersh; the adapter is set on this inner view, not on the
     * wrapper.
     */
    private ListView listview;

    private List<Guankainfo> guankas;

    /**
     * Flat list of users from all levels, kept in step with guankas by appending each level's
     * users right after that level is added.
     */
    private List<RewardListinfo> rewardlists;

    private BigRewardRecordAdapter bigRewardRecordAdapter;

    public String taskid;

    private String mon;

    protected static final int FLAG_REQUEST_REWRARDIMG_LIST = 1; //赞赏图片

    private int total;

    private String tournament_id;

    private int i = 0;

    /**
     * Adapter mode: 0 by default, 1 when a mon argument is given; it is fixed once setData builds
     * the adapter.
     */
    private int type = 0;

    /**
     * 上拉分页组件
     */
    @ViewInject(R.id.list_month_reward)
    private PullToRefreshListView pulltoRefersh;

    Map<String, Object> bigRewardResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.task_reward_month, container, false);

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
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("taskid")) {
                    taskid = bundle.getString("taskid");
                    LogUtil.i(TAG, "taskid----->" + taskid);
                }
                if (bundle.containsKey("mon")) {
                    mon = bundle.getString("mon");
                    type = 1;
                }
                if (bundle.containsKey("tournament_id")) {
                    tournament_id = bundle.getString("tournament_id");
                }
            }
            listview = pulltoRefersh.getRefreshableView();
            rewardlists = new ArrayList<>();
            guankas = new ArrayList<>();
            // Both lists are shared with the adapter, which is handed them again through
            // updateData after rows are appended.
            bigRewardRecordAdapter = new BigRewardRecordAdapter(context, guankas, rewardlists, type);
            listview.setAdapter(bigRewardRecordAdapter);
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {

    }


    /**
     * 加载数据
     *
     */
    private void loadData() {
        // The branches differ only in the mon parameter; without it the same endpoint is queried
        // by task and tournament alone. Results are cached for 1000 ms.
        if (StringUtils.isNotEmpty(mon)) {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000L);
            RequestParams params1 = RequestUtils.getRequestParams();
            params1.addQueryStringParameter("taskid", taskid);
            params1.addQueryStringParameter("tournament_id", tournament_id);
            params1.addQueryStringParameter("mon", mon);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_REWARD_WHOGET_PERSON,
                    params1, new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARDIMG_LIST));
        } else {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000L);
            RequestParams params1 = RequestUtils.getRequestParams();
            params1.addQueryStringParameter("taskid", taskid);
            params1.addQueryStringParameter("tournament_id", tournament_id);
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_REWARD_WHOGET_PERSON,
                    params1, new MyHttpRequestCallBack(handler, FLAG_REQUEST_REWRARDIMG_LIST));
        }
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 赞赏用户名单
                    case FLAG_REQUEST_REWRARDIMG_LIST:
                        bigRewardResult = (Map<String, Object>) msg.obj;
                        if (bigRewardResult != null) {
                            LogUtil.i(TAG, "bigRewardResult" + i + bigRewardResult.toString());
                        }
                        bigRewardResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void bigRewardResultHandle() {
        try {
            // A null map means no response; a map with a code other than "1" shows a failure
            // notice instead.
            if (bigRewardResult != null && !"".equals(bigRewardResult)) {
                if ("1".equals(bigRewardResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) bigRewardResult.get("data");
                    List<Object> rows = (List<Object>) data.get("Rows");
                    total = StringUtils.toInt(data.get("Total"));
                    if (rows != null && rows.size() > 0) {

                        // The lists are appended to, never cleared, so each call adds to what
                        // earlier responses put there.
                        for (int i = 0; i < rows.size(); i++) {
                            Map<String, Object> datam = (Map<String, Object>) rows.get(i);
                            Guankainfo gkinfo = new Guankainfo();
                            gkinfo.setAmount(StringUtils.toInt(datam.get("amount")));
                            gkinfo.setScore(StringUtils.toInt(datam.get("score")));
                            gkinfo.setOpenings(StringUtils.toInt(datam.get("openings")));
                            gkinfo.setName(StringUtils.toString(datam.get("name")));
                            List<Object> mlist = (List<Object>) datam.get("mlist");
                            // Overwrites the openings value read above, so it always equals the
                            // number of users in this row's mlist. Example: rows A with 2 users
                            // and B with 3 give guankas [A(2), B(3)] and five users in
                            // rewardlists, A's listed first.
                            gkinfo.setOpenings(mlist.size());
                            guankas.add(gkinfo);
                            LogUtil.i(TAG, "当前关卡数据：" + guankas.size());
                            for (int j = 0; j < mlist.size(); j++) {
                                Map<String, Object> mlistmaps = (Map<String, Object>) mlist.get(j);
                                // User fields sit under each entry's properties map.
                                Map<String, Object> properties = (Map<String, Object>) mlistmaps.get("properties");
                                RewardListinfo user = new RewardListinfo();
                                user.setIcon(StringUtils.toString(properties.get("icon")));
                                user.setNickname(StringUtils.toString(properties.get("nickname")));
                                user.setUcode( StringUtils.toString(properties.get("ucode")));
                                user.setSicon( StringUtils.toString(properties.get("sicon")));
                                user.setUserid(StringUtils.toString(properties.get("userid")));
                                user.setRewardAmount(StringUtils.toString(properties.get("rewardamount")));
                                LogUtil.i(TAG, "当前关卡用户数据：" + user.toString());
                                rewardlists.add(user);
                            }
                        }
                    }
                    // The adapter is refreshed only when at least one user has been collected; a
                    // response with levels but no users leaves it unchanged.
                    if (guankas.size() >= 0 && rewardlists.size() > 0) {
                        bigRewardRecordAdapter.updateData(guankas, rewardlists);
                    }
                } else {
                    Tools.showInfo(context, "数据加载失败");
                }

            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

}
