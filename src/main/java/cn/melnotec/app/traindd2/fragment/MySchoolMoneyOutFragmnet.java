/*
 * Shows scholarship spending rows for the ucode held by biz as a paged pull-to-refresh list, and
 * tapping a row opens its state page. onCreateView runs init, setData and addListeners in that
 * order. setData builds the list and adapter and fetches page one. addListeners needs that adapter
 * to attach the row click and hooks pull-down and pull-up paging. Responses reach the handler,
 * which stores them in outPutClubFundsResult and calls ClubFundsResultHandle. That method stops
 * the refresh, maps each expensesList entry to a Scholarship, and keeps pageNo, total and isMore
 * in step for the next pull.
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
import cn.melnotec.app.entiy.Scholarship;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.TakeScholarshipStateActivity;
import cn.melnotec.app.traindd2.adapter.ScholarshipOutListAdapter;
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

/**
 * @ClassName: MySchoolMoneyOutFragmnet
 * @Description: 奖学金支出列表碎片
 */

public class MySchoolMoneyOutFragmnet extends BaseFragment {

    /** 日志TAG */
    private static final String TAG = "MySchoolMoneyOutFragmnet";
    /** 错误码 错误信息 */
    private Map<String, Object> outPutClubFundsResult;
    /** 数据 */
    private List<Scholarship> dataOutPutClubFunds;
    /** 适配器 */
    private ScholarshipOutListAdapter adapter;

    /**
     * ListView inside the pull-to-refresh wrapper, fetched in setData and given the adapter.
     */
    private ListView lvOutPutClubFunds;
    /**
     * Filled by injection during init(); setData reads it right after, so init must run first.
     */
    @ViewInject(R.id.lv_scolar_out_list)
    private PullToRefreshListView pullToRefreshListView;

    /** EmptyView工具类 */
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Current 1-based page, sent as currentPage; reset by pull-down, raised by pull-up, and
     * lowered after a failed load so the failed page is retried next.
     */
    private int pageNo = 1;
    /** 列表接口返回总条数 */
    private int total;
    /** 是否有更多 */
    private boolean isMore = false;

    /**
     * what code tied to loadData's callback; the handler reads msg.obj of such a message as the
     * spending list response.
     */
    private static final int REQUEST_CLUBFUNDSOUT_RESULT_HANDLE = 1;
    // Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 支出列表
                    case REQUEST_CLUBFUNDSOUT_RESULT_HANDLE:
                        // Stored even when null; ClubFundsResultHandle takes null as the
                        // no-network case.
                        outPutClubFundsResult = (Map<String, Object>) msg.obj;
                        if (outPutClubFundsResult != null) {
                            LogUtil.i(TAG, outPutClubFundsResult.toString());
                        }
                        // 支出列表结果处理
                        ClubFundsResultHandle();
                        break;
                    // 结束刷新
                    case 104:
                        // 104 closes the pull-to-refresh spinner; it is posted after each handled
                        // response and when a pull-up has nothing more to load.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_my_school_money_out,
                    container, false);
            /* 自动加载并且声明组件 */
            init();
            /* 设置数据 */
            setData();
            /* 事件监听 */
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
            if (null != bundle && bundle.containsKey("")) {

            }
            lvOutPutClubFunds = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);
            dataOutPutClubFunds = new ArrayList<Scholarship>();
            // The adapter shares dataOutPutClubFunds with this fragment; the result handler
            // mutates that list and then hands it back through updateData.
            adapter = new ScholarshipOutListAdapter(context, dataOutPutClubFunds);
            lvOutPutClubFunds.setAdapter(adapter);

            // First page is fetched as soon as the view is built, before any listener is attached.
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

            // Relies on setData having created adapter; if setData threw, adapter is null and this
            // call throws into the catch below, leaving pull listeners unset as well.
            adapter.setOnItemClickListener(new ScholarshipOutListAdapter.OnItemClickListener() {
                @Override
                public void itemClick(int position, Scholarship scholarshipBean) {
                    Bundle bundle = new Bundle();
                    // The tapped row's Scholarship is passed whole under the key "scholarship" to
                    // TakeScholarshipStateActivity.
                    bundle.putSerializable("scholarship",scholarshipBean);
                    enterPage(TakeScholarshipStateActivity.class,bundle);
                }
            });


            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // Back to page 1, so the handler replaces the rows rather than
                                // appending them.
                                pageNo = 1;
                                loadData();
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {

                            try {
                                // Only when the last successful response left fewer rows than
                                // total does pull-up load another page.
                                if (isMore) {
                                    pageNo++;
                                    loadData();
                                } else {

                                    Tools.showInfo(context, R.string.no_more);
                                    // Nothing is requested on this path, so the spinner is closed
                                    // here instead of by a response.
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
    private void loadData(){
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
        // 20 rows per page, the size isMore is measured against; a total of 41 needs three pages
        // of 20, 20 and 1.
        params.addQueryStringParameter("showCount", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_MY_SCHOLARSHIP_OUT_URL, params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_CLUBFUNDSOUT_RESULT_HANDLE));
    }
    /**
     * 支出列表结果处理方法
     */
    protected void ClubFundsResultHandle() {
        try {

            // Ending the refresh first means the spinner stops on success, failure or exception
            // alike.
            handler.sendEmptyMessage(104);
            if (outPutClubFundsResult != null
                    && !"".equals(outPutClubFundsResult)) {

                // The code is matched only as the String "200"; an Integer 200 does not equal it
                // and the response counts as failed.
                if ("200".equals(outPutClubFundsResult.get("code"))) {

                    Map<String, Object> data = (Map<String, Object>) outPutClubFundsResult
                            .get("data");

                    // A page-1 response replaces existing rows; later pages add to them.
                    if (pageNo == 1 && dataOutPutClubFunds != null
                            && dataOutPutClubFunds.size() > 0) {
                        dataOutPutClubFunds.clear();
                    }
                    total = StringUtils.toInt(data.get("total"));
                    LogUtil.i(TAG, total + "<--->total");

                    // With a zero total only the empty view changes, showing the no-spending text
                    // and image.
                    if(total==0){
                        listViewEmptyUtils.setEmptyTextAndImage("暂无支出",R.drawable.no_data);
                    }

                    List<Map<String, Object>> expensesList = (List<Map<String, Object>>) data
                            .get("expensesList");
                    // Each entry becomes one Scholarship; number fields are read, then turned back
                    // into text, so an id of 7 becomes "7" and an amount of 12 becomes "12.0". A
                    // missing data or expensesList throws into the catch.
                    for(int i=0;i<expensesList.size();i++){
                        Map<String,Object> expenses = expensesList.get(i);
                        Scholarship outPutClubFunds = new Scholarship();
                        outPutClubFunds.setId(""+StringUtils.toInt(expenses.get("id")));
                        outPutClubFunds.setCode(StringUtils.toString(expenses.get("code")));
                        outPutClubFunds.setNickname(StringUtils.toString(expenses.get("nickname")));
                        outPutClubFunds.setPay_wx_nickname(StringUtils.toString(expenses.get("pay_wx_nickname")));
                        outPutClubFunds.setCreatetime(StringUtils.toString(expenses.get("createtime")));
                        outPutClubFunds.setAmount(""+StringUtils.toDouble(expenses.get("amount")));
                        outPutClubFunds.setAudit(""+StringUtils.toInt(expenses.get("audit")));
                        outPutClubFunds.setAudit_time(StringUtils.toString(expenses.get("audit_time")));
                        outPutClubFunds.setStatus(""+StringUtils.toInt(expenses.get("status")));
                        outPutClubFunds.setExistamount(""+StringUtils.toDouble(expenses.get("existamount")));
                        outPutClubFunds.setUpdatetime(StringUtils.toString(expenses.get("updatetime")));
                        dataOutPutClubFunds.add(outPutClubFunds);
                    }

                    LogUtil.i(TAG,"当前页数据条数："+dataOutPutClubFunds.size());

                    // Rows held are compared with total: total 41 and 40 rows after page 2 gives
                    // isMore true; 41 rows after page 3 gives false.
                    isMore = dataOutPutClubFunds.size() >= total ? false : true;

                    adapter.updateData(dataOutPutClubFunds);

                } else {
                    // The notice is shown, then the page advanced by pull-up is taken back so the
                    // next pull-up requests it again; page 1 stays 1.
                    Tools.showInfo(context, "加载列表失败");
                    if (pageNo > 1) {
                        pageNo--;
                    }
                }
            } else {
                // No response at all shows the no-network image; rows from earlier pages stay in
                // the list.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
                if (pageNo > 1) {
                    pageNo--;
                }
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears messages still waiting in the handler queue so none of them runs against this
        // fragment after it is destroyed.
        handler.removeCallbacksAndMessages(null);

    }

}
