/*
 * Shows a paged, pull-to-refresh list of invite records fetched over HTTP. setData binds an empty
 * list to the adapter and requests page 1. Pulling down resets to page 1, and pulling up asks for
 * the next page only while isMore is set. loadData sends a GET whose callback posts a message to
 * handler, which stores the response map and calls inviteCodeRecordResultHandle to append rows,
 * recompute isMore and refresh the adapter. pageNo, isMore and dataInviteRecord are the state
 * these steps share, and the list must exist before any load result arrives.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.InviteCodeRecordAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
 * 邀请码-邀请记录
 */
public class InviteCodeInviteRecordActivity extends BaseBackActivity {
    private static final String TAG = "InviteCodeInviteRecordActivity"; //Debug Tag
    /**
     * The message code given to MyHttpRequestCallBack, so a finished request lands in the first
     * case of handler.
     */
    private static final int REQUEST_INVITE_RECORD_RESULT_HANDLE = 1; //Handle邀请记录请求

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.lv_inviterecord_list)
    private PullToRefreshListView pullToRefreshListView;
    private ListView lvInviteRecord;
    /**
     * Shared with the adapter. It is cleared when a page-1 result arrives and appended to for
     * later pages, so it holds every row loaded since the last refresh.
     */
    private List<Club> dataInviteRecord;
    private InviteCodeRecordAdapter inviteRecordAdapter;
    private ListViewEmptyUtils listViewEmptyUtils; //ListView工具(设置空数据)
    private Map<String, Object> inviteRecordResult; //邀请记录结果

    /**
     * Incremented before a pull-up load and decremented again when that load fails, so the same
     * page is requested on the next pull-up.
     */
    private int pageNo = 1; //当前页数(默认第一页)
    /**
     * True while fewer rows are held than the server's Total; pull-up loads only happen while it
     * is set.
     */
    private boolean isMore = false;  //是否还有更多数据
    private int total;

    /**
     * Created on the activity's main thread, so result handling and all view updates run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_INVITE_RECORD_RESULT_HANDLE:
                        // The parsed response arrives as the message object; a null one reaches
                        // the result handler and is treated as a network failure.
                        inviteRecordResult = (Map<String, Object>) msg.obj;
                        if (inviteRecordResult != null) LogUtil.i(TAG, inviteRecordResult.toString());
                        inviteCodeRecordResultHandle();
                        break;
                    // This case only ends the refresh indicator; both the result handler and a
                    // pull-up with nothing more to load send it.
                    case 104:
                        // 停止刷新
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_invite_record);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置需要加载的数据
     */
    @Override
    protected void setData() {
        try {
            this.setSwipeBackEnable(false); //设置不可滑动
            tv_title.setText(R.string.InviteCodeInviteRecordActivity);
            lvInviteRecord = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

            dataInviteRecord = new ArrayList<Club>();
            inviteRecordAdapter = new InviteCodeRecordAdapter(context, dataInviteRecord);
            lvInviteRecord.setAdapter(inviteRecordAdapter);

            // Shows the refreshing indicator while the first page loads; message 104 from the
            // result handler ends it.
            pullToRefreshListView.setRefreshing(false);
            pageNo = 1;
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 添加事件监听
     */
    @Override
    protected void addListeners() {
        try {
            //左上角按钮
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });
            //下拉刷新
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            pageNo = pageNo + 1;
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
     * 加载数据
     */
    private void loadData() {
        HttpUtils http = new HttpUtils(); //HttpUtils对象
        // The expiry is in milliseconds, so a repeat of the same GET within one second can be
        // answered from the xUtils cache.
        http.configCurrentHttpCacheExpiry(1000); //设置缓存时间
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode()); //请求参数
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo)); //页码
        // Fixed page size of 20. For example, with Total 45, pages 1 and 2 hold 40 rows and isMore
        // stays true; page 3 adds 5, giving 45 rows, and isMore turns false.
        params.addQueryStringParameter("pageRows", String.valueOf(20)); //返回数量(默认20)
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_ABILITY_TEAM_URL, params, new MyHttpRequestCallBack(handler, REQUEST_INVITE_RECORD_RESULT_HANDLE));
    }

    /**
     * 邀请码-邀请记录结果控制
     */
    @SuppressWarnings("unchecked")
    protected void inviteCodeRecordResultHandle() {
        try {
            // Stops the refresh indicator first, so it ends on every branch below, including
            // failures.
            handler.sendEmptyMessage(104);
            if (inviteRecordResult != null && !"".equals(inviteRecordResult)) {
                if ("1".equals(inviteRecordResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) inviteRecordResult.get("data");
                    // Clearing on page 1 makes a pull-down refresh replace the list instead of
                    // appending duplicates of the first page.
                    if (pageNo == 1 && dataInviteRecord != null && dataInviteRecord.size() > 0) {
                        dataInviteRecord.clear();
                    }
                    total = StringUtils.toInt(data.get("Total")); //数据总条数
                    LogUtil.i(TAG, total + "<--->Total");
                    // With no records at all, the empty view shows a text and image in place of
                    // the list.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("无记录哦！么么哒！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> item = rows.get(i);
                        Club bean = new Club();
                        bean.setClubIcon(StringUtils.toString(item.get("")));
                        bean.setNickName(StringUtils.toString(item.get("")));
                        bean.setMsgNum(StringUtils.toString(item.get("")));
                        bean.setClubTime(StringUtils.toString(item.get("")));
                        dataInviteRecord.add(bean);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataInviteRecord.size());
                    // Compares rows held so far with the server total, not with the size of the
                    // last page.
                    isMore = (dataInviteRecord.size() < total) ? true : false; //判断是否还有数据
                    inviteRecordAdapter.updateData(dataInviteRecord);
                } else {
                    // Undoes the increment made by onPullUpToRefresh, so the failed page number is
                    // used again.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                // No response map means the request itself failed, so the empty view switches to
                // the no-network image.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network); //没有网络
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, so no result or refresh-stop message touches views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
