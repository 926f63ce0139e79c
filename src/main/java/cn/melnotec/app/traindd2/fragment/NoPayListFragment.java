/*
 * Shows a pageable, pull-to-refresh list of unpaid orders. setData builds the adapter over the
 * shared list indentLists and requests page 1. Pull-down resets pageNo to 1, and pull-up advances
 * it only while isMore is set, each time calling loadData. The HTTP callback posts the response to
 * handler, which stores it in result and calls noPayResultHandle; that method turns the rows into
 * Indent objects and recomputes isMore from the server's Total. Message 104 ends the refresh
 * animation, and returning from the detail page reloads page 1.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Indent;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.IndentDetailActivity;
import cn.melnotec.app.traindd2.adapter.IndentActivityAdapter;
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

/**
 * 描述:未支付
 */
public class NoPayListFragment extends BaseFragment {
    private static final String TAG = NoPayListFragment.class.getSimpleName();
    private IndentActivityAdapter indentAdapter;
    private ListView indentlistView;
    /**
     * Backing list handed to the adapter; pages are appended here and it is cleared only when a
     * page-1 response arrives.
     */
    private List<Indent> indentLists;
    private ListViewEmptyUtils listViewEmptyUtils;

    @ViewInject(R.id.tv_title)
    private TextView tvTitle;
    @ViewInject(R.id.lv_no_pay_list)
    private PullToRefreshListView pullList; //下拉刷新控件
    /**
     * 1-based page sent as pageNo; it is advanced before a pull-up request and stepped back if
     * that request yields no result.
     */
    protected int pageNo;// 当前页
    /**
     * Written by the handler from msg.obj, then read by noPayResultHandle, so it always holds the
     * latest response.
     */
    private Map<String, Object> result; //请求结果
    /**
     * Set from the last parsed page; pull-up only requests another page while this is true.
     */
    private boolean isMore = false; //是否还有更多数据
    /**
     * Message code for the server response; it must differ from 104, which the handler uses for
     * ending the refresh.
     */
    public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 0x000b;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setData and addListeners both dereference pullList and indentlistView, so the view must
        // be inflated and bound before they run.
        try {
            thisView = inflater.inflate(R.layout.fragment_nopay_list, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 功能：设置数据
     */
    @Override
    protected void setData() {
        try {
//            获取RefreshableView引用
            indentlistView = pullList.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            indentLists = new ArrayList<>();
            indentAdapter = new IndentActivityAdapter(context, indentLists);
            indentlistView.setAdapter(indentAdapter);
            // Puts the control into its refreshing state without scrolling, so the indicator shows
            // until the first response sends message 104.
            pullList.setRefreshing(false);
            pageNo = 1;
            loadData();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 功能：添加监听器
     */
    @Override
    protected void addListeners() {
        try {
            /**
             * 条目点击
             */
            indentlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    Bundle bundle = new Bundle();
                    // The tapped order travels to the detail screen as a Serializable under the
                    // key "indent".
                    bundle.putSerializable("indent", indentAdapter.getItem(position));
                    // Request code 4097 is matched in onActivityResult to trigger a reload.
                    enterPageForResult(IndentDetailActivity.class, bundle, 4097);
                }

            });
            /**
             * 下拉刷新，上拉加载
             */
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                /**
                 * 下拉刷新
                 * @param refreshView
                 */
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "上拉刷新");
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
                        LogUtil.i(TAG, "下拉更多");
                        // isMore is false until the first page has been parsed, so an early
                        // pull-up shows the no-more message.
                        if (isMore) {
                            pageNo = pageNo + 1;
                            loadData();
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // Even with nothing to load the indicator is active, so 104 is still
                            // sent to close it.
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
        // Fixed status filter plus the user's ucode from biz; pageRows 20 is the page size that
        // the isMore comparison relies on.
        params.addQueryStringParameter("status", "2");
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        params.addQueryStringParameter("pageRows", String.valueOf(20));
//      发送请求
        http.send(HttpRequest.HttpMethod.GET,
                "http://api.example/members/findMemberOrderList.do",
                params,
                new MyHttpRequestCallBack(handler, REQUEST_ACTIVITY_RESULT_HANDLE));
    }

    /**
     * 功能：处理未支付订单列表结果
     */
    private void noPayResultHandle() {
        try {
            // Ending the refresh first means the indicator closes even if parsing below throws
            // into the catch.
            handler.sendEmptyMessage(104); //隐藏正在加载
            if (result != null && (!"".equals(result))) {
                // The code must equal the string "1"; any other code leaves the list and pageNo
                // unchanged.
                if ("1".equals(result.get("code"))) {
                    // Old rows stay visible until the new page-1 data has arrived, then are
                    // replaced.
                    if (pageNo == 1 && indentLists != null) {
                        indentLists.clear();
                    }
                    Map<String, Object> indentDatas = (Map<String, Object>) result.get("data");
                    int total = StringUtils.toInt(indentDatas.get("Total"));
                    // The empty text is set but the loop still runs, which is harmless when Rows
                    // is empty.
                    if (total == 0) { //若服务器返回的记录为0，显示暂无数据
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.indent_no_pay_date, R.drawable.no_data);
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) indentDatas.get("Rows");
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> indent = rows.get(i);
                        Indent indentList = new Indent();
                        indentList.setName(StringUtils.toString(indent.get("name")));
                        indentList.setDate(StringUtils.toString(indent.get("createtime")));
                        indentList.setMoney(StringUtils.toString(indent.get("amount")));
                        indentList.setNumber(StringUtils.toString(indent.get("code")));
                        indentList.setType(StringUtils.toString(indent.get("objtype")));
                        indentList.setId(StringUtils.toString(indent.get("objid")));
                        // The order's server status is stored through setPaystyle.
                        indentList.setPaystyle(StringUtils.toString(indent.get("status")));
                        indentLists.add(indentList);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + indentLists.size());
                    // Compares rows held so far with Total; for Total 45: page 1 gives 20 (more),
                    // page 2 gives 40 (more), page 3 gives 45 (no more).
                    isMore = indentLists.size() >= total ? false : true;
                    indentAdapter.updateData(indentLists);
                }
            } else {
                // Rolls back the page advanced by pull-up, e.g. 3 returns to 2, so the next
                // pull-up retries the same page.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the detail page reloads from page 1, which clears the list before the
        // rows are added again.
        if (requestCode == 4097) {
            pageNo = 1;
            loadData();
        }
    }

    /**
     * handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // The callback is expected to post a message with this what and the parsed
                    // response map as obj; a null obj leads to the no-network branch.
                    case REQUEST_ACTIVITY_RESULT_HANDLE:
                        result = (Map<String, Object>) msg.obj;
                        if (result != null) {
                            LogUtil.i(TAG, result.toString());
                        }
                        noPayResultHandle();
                        break;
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

}
