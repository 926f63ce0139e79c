/*
 * Shows the current user's blacklist as a paged pull-to-refresh list. setData binds the adapter to
 * blackList and requests page 1. Each reply reaches the Handler, and blackListResultHandle
 * rebuilds or extends blackList, updates the empty view and sets isMore from Total. Pull-down
 * resets pageNo to 1 and reloads; pull-up advances pageNo only while isMore is set, and a failed
 * load steps pageNo back so the next pull retries the same page. Tapping an entry opens
 * HisCenterActivity for that user, unless the ucode is empty or the status is "0".
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AttentionListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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
 * 说明：
 * 我的-设置-黑名单列表页
 */
public class BlackListActivity extends BaseBackActivity {

    private final static String TAG = "BlackListActivity";
    private ListView lvblackList;
    private Map<String, Object> blackListResult;

    /**
     * Holds all rows loaded so far across pages; the adapter shows this same list.
     */
    private List<User> blackList;
    /**
     * Starts false, so a pull-up before the first reply only shows the no-more message.
     */
    private boolean isMore = false;
    private int total;
    public static final int REQUEST_BLACKLIST_RESULT_HANDLE = 11;
    private AttentionListViewAdapter blackListAdapter;
    /**
     * One-based page last requested; a page 1 reply replaces the list and later pages append to
     * it.
     */
    private int pageNo = 1;
    private ListViewEmptyUtils listViewEmptyUtils;

    @ViewInject(R.id.lv_common_list)
    private PullToRefreshListView pullList;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;
    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_common_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            tvTitle.setText(R.string.my_blacklist_title);

            lvblackList = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

            //获取黑名单列表
            loadData();

            blackList = new ArrayList<User>();
            blackListAdapter = new AttentionListViewAdapter(context, blackList);
            lvblackList.setAdapter(blackListAdapter);

            pullList.setRefreshing(false);
            pageNo = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Requests page pageNo, with a fixed page size of 20, for the logged-in user's ucode; the
     * reply goes to handler as REQUEST_BLACKLIST_RESULT_HANDLE.
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams requestParams = RequestUtils.getRequestParams();
        requestParams.addQueryStringParameter("ucode", biz.getUcode());
        requestParams.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        requestParams.addQueryStringParameter("pageRows", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberBlackList.do", requestParams, new MyHttpRequestCallBack(handler, REQUEST_BLACKLIST_RESULT_HANDLE));
    }

    @Override
    protected void addListeners() {
        try {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            lvblackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String ucode = ((User) parent.getItemAtPosition(position)).getUcode();
                    String status = ((User) parent.getItemAtPosition(position)).getStatus();
                    // Entries with no ucode or with status "0" only show a toast and open nothing.
                    if (StringUtils.isEmpty(ucode) || "0".equals(status)) {
                        Tools.showInfo(context, "该用户已被禁用");
                    } else {
                        // 传递参数并进入个人中心
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", ucode);
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Resetting to 1 makes the reply handler clear the list before adding
                        // rows.
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                //上拉加载数据
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            //可以翻页
                            pageNo++;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent here, so message 104 ends the refresh animation
                            // that the pull started.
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
     * Runs on the main thread, so list and adapter changes from replies happen there.
     */
    private android.os.Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_BLACKLIST_RESULT_HANDLE://获取黑名单列表
                        blackListResult = (Map<String, Object>) msg.obj;
                        if (blackListResult != null) {
                            LogUtil.i(TAG, blackListResult.toString());
                        }
                        blackListResultHandle();
                        break;
                    case 104://停止刷新
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    private void blackListResultHandle() {
        try {
            // Ends the refresh indicator whatever the outcome.
            pullList.onRefreshComplete();
            if (blackListResult != null && !"".equals(blackListResult)) {
                if ("1".equals(blackListResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) blackListResult.get("data");

                    if (pageNo == 1) {
                        if (blackList != null && blackList.size() > 0) {
                            blackList.clear();
                        }
                    }
                    // Total is the server's count over all pages and drives both the empty view
                    // and isMore.
                    total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->");

                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.my_black_list_no, R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
                    // Each row becomes a User with icon, nickname, ucode and status, the fields
                    // the item click relies on.
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> itemMap = list.get(i);
                        final User user = new User();
                        user.setUserIcon(StringUtils.toString(itemMap.get("icon")));
                        user.setNickname(StringUtils.toString(itemMap.get("nickname")));
                        user.setUcode(StringUtils.toString(itemMap.get("ucode")));
                        user.setStatus(StringUtils.toString(itemMap.get("status")));
                        blackList.add(user);
                    }

                    LogUtil.i(TAG, "当前页数据条数：" + blackList.size());

                    // Example: with Total 45, the list holds 20 after page 1 and 40 after page 2,
                    // so isMore stays true; page 3 brings it to 45, which sets isMore to false.
                    if (blackList.size() >= total) {
                        isMore = false;
                    } else {
                        isMore = true;
                    }
                    blackListAdapter.updateData(blackList);
                } else {
                    // Example: a pull-up moved pageNo to 3 and the load failed, so pageNo goes
                    // back to 2 and the next pull-up asks for page 3 again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载黑名单列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null reply counts as a network failure and shows the no-network image instead
                // of a toast.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
}
