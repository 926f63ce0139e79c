/*
 * Shows a paged, pull-to-refresh list of honor entries, with the title and a filter id read from
 * the launching intent's "initValues" bundle. onCreate runs init, setData and addListeners in that
 * order, and setData builds the adapter over the shared honorinfos list and asks for the first
 * page. Each reply comes back to the handler with what equal to the request flag, and the handler
 * passes the result map to honorListResultHandle. That method replaces or appends rows depending
 * on pageNo, sets isMore from the reported total, and posts message 104 to stop the refresh
 * spinner. Pull gestures change pageNo before each request, and a failed reply for a later page
 * rolls it back.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigGameRecommentAdapter;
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

public class ToHonorListActivity extends BaseBackActivity {
    private final static String TAG = "ToHonorListActivity";
    /**
     * Serves both as the loadData switch key and as msg.what on the reply, so one value pairs each
     * request with its result.
     */
    private static final int FLAG_REQUEST_ALLINFO_LIST = 23;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.lv_big_game_list)
    private PullToRefreshListView pullList;
    private BigGameRecommentAdapter honorlistadapter;
    private ListView lvHonorRecommend;

    private List<BigGameInfo> honorinfos;
    private String id;
    private Map<String, Object> honorListResult;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;
    // 标识没有加载的默认页码
    private int pageNo = 1;
    /**
     * Row count the server reports for the whole list; it is compared with the rows held so far to
     * decide whether another page exists.
     */
    public int total;
    /**
     * Stays false until a successful reply shows fewer rows held than total, so pulling up before
     * any successful load only shows the no-more message.
     */
    private boolean isMore = false;
    private String titleTop;
    private ListViewEmptyUtils listViewEmptyUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during layout or data setup goes to ExceptionUtil instead of escaping
        // onCreate; setData uses tvTitle and pullList, so it must run after init.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.fragment_big_game_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void setData() {
        // Both keys are optional: if either is missing, titleTop or id stays null and is used that
        // way for the title and the hids parameter.
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null) {

            if (bundle.containsKey("content")) {
                titleTop = (String) bundle.get("content");
            }
            if (bundle.containsKey("objid")) {
                id = (String) bundle.get("objid");
            }
        }
        tvTitle.setText(titleTop);
        lvHonorRecommend = pullList.getRefreshableView();
        listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
        // The same list object is given to the adapter and later to updateData, so rows added in
        // the handler are the ones displayed.
        honorinfos = new ArrayList<BigGameInfo>();
        honorlistadapter = new BigGameRecommentAdapter(context, honorinfos, 1);
        lvHonorRecommend.setAdapter(honorlistadapter);

        // 荣誉列表数据加载
        loadData(FLAG_REQUEST_ALLINFO_LIST);
        setSwipeBackEnable(false);

    }

    @Override
    protected void addListeners() {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            /*
             * 下拉刷新
             * 
             * @see com.handmark.pulltorefresh.library.PullToRefreshBase.
             * OnRefreshListener2#
             * onPullDownToRefresh(com.handmark.pulltorefresh.library
             * .PullToRefreshBase)
             */
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes the next successful reply clear the held rows before
                // adding new ones, so a refresh replaces the list rather than duplicating it.
                pageNo = 1;
                loadData(FLAG_REQUEST_ALLINFO_LIST);
            }

            /*
             * 上拉加载
             * 
             * @see com.handmark.pulltorefresh.library.PullToRefreshBase.
             * OnRefreshListener2
             * #onPullUpToRefresh(com.handmark.pulltorefresh.library
             * .PullToRefreshBase)
             */
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isMore) {
                    pageNo = pageNo + 1;
                    loadData(FLAG_REQUEST_ALLINFO_LIST);
                } else {
                    // Message 104 is still sent here so the pull-up spinner stops even though no
                    // request is made.
                    Tools.showInfo(context, R.string.no_more);
                    handler.sendEmptyMessage(104);
                }
            }
        });

    }

    private void loadData(int flag) {
        try {

            HttpUtils http = new HttpUtils();
            // Sets the cache expiry to 5000 ms, so a repeated identical GET within five seconds
            // may be answered from the xUtils cache.
            http.configCurrentHttpCacheExpiry(5 * 1000);
            switch (flag) {
                case FLAG_REQUEST_ALLINFO_LIST:

                    RequestParams params = RequestUtils.getRequestParams();
                    params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
                    params.addQueryStringParameter("hids",id);
                    // With 10 rows a page and a total of 25, pages 1 to 3 are needed; after page 3
                    // the list holds 25 rows and isMore turns false.
                    params.addQueryStringParameter("pageRows", "10");

                    http.send(
                            HttpRequest.HttpMethod.GET,
                            "http://honor-api.example/send/findHonoraryList.do",
                            params,
                            new MyHttpRequestCallBack(handler, FLAG_REQUEST_ALLINFO_LIST));
                    break;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REQUEST_ALLINFO_LIST:
                    // The reply is stored in a field because honorListResultHandle reads it from
                    // there rather than taking a parameter.
                    honorListResult = (Map<String, Object>) msg.obj;
                    if (honorListResult != null) {
                        LogUtil.i(TAG, honorListResult.toString());
                    }
                    honorListResultHandle();
                    break;

                // 刷新完成
                case 104:
                    pullList.onRefreshComplete();
                    break;
            }
        }
    };

    /**
     * 处理荣誉列表数据
     */
    private void honorListResultHandle() {
        try {
            // Posted first so the refresh spinner stops whether the reply succeeds, fails or
            // throws below.
            handler.sendEmptyMessage(104);

            if (honorListResult != null && !"".equals(honorListResult)
                    && "1".equals(honorListResult.get("code"))) {
                Map<String, Object> datas = (Map<String, Object>) honorListResult.get("data");
                total = StringUtils.toInt(datas.get("Total"));
                LogUtil.i(TAG, "总数目-----------------------" + total);
                if (total == 0) {
                }
                BigGameInfo bg;
                List<Map<String, Object>> honorRows = (List<Map<String, Object>>) datas.get("Rows");
                // Only page 1 drops the old rows; any later page appends to what is already held.
                if (pageNo == 1 && honorinfos != null && honorinfos.size() > 0) {
                    honorinfos.clear();
                }
                for (int i = 0; i < honorRows.size(); i++) {
                    Map<String, Object> honorRow = honorRows.get(i);
                    bg = new BigGameInfo();
                    bg.setIcon(StringUtils.toString(honorRow.get("sicon")));
                    bg.setName(StringUtils.toString(honorRow.get("name")));
                    bg.setTid(StringUtils.toString(honorRow.get("id")));
                    bg.setTournament_desc(StringUtils.toString(honorRow.get("descript")));
                    honorinfos.add(bg);
                }

                // For example, with total 25, page 2 leaves 20 rows, so isMore is true; page 3
                // leaves 25, so isMore is false.
                if (honorinfos.size() >= total) {
                    isMore = false;
                } else {
                    isMore = true;
                }

                honorlistadapter.updateData(honorinfos);

            } else if (pageNo > 1) {
                // When a later page fails, stepping back makes the next pull-up request the same
                // page again; page 1 is never reduced.
                pageNo = pageNo - 1;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears all queued messages, including pending 104 and reply messages, so the handler
        // does not touch the list after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
