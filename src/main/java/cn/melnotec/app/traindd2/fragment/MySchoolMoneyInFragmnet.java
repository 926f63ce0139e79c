/*
 * Shows the scholarship income rows for the ucode held by biz as a paged pull-to-refresh list.
 * onCreateView runs init, setData and addListeners in that order. setData builds an empty list and
 * adapter and asks for page one. Pull-down reloads from page 1, and pull-up asks for the next page
 * while isMore holds. Each response reaches the handler, which stores it in inPutClubFundsResult
 * and calls ClubFundsResultHandle. That method ends the refresh, turns each income entry into a
 * Scholarship, and updates total, isMore and pageNo, the state shared by the listeners and the
 * handler.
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
import cn.melnotec.app.traindd2.adapter.ScholarshipInListAdapter;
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
 * @ClassName: MySchoolMoneyInFragmnet
 * @Description: 奖学金收入列表碎片
 */

public class MySchoolMoneyInFragmnet extends BaseFragment {

    /** 日志TAG */
    private static final String TAG = "MySchoolMoneyInFragmnet";
    /** 错误码 错误信息 */
    private Map<String, Object> inPutClubFundsResult;
    /** 数据 */
    private List<Scholarship> dataInPutClubFunds;
    /** 适配器 */
    private ScholarshipInListAdapter adapter;

    /**
     * Inner ListView of pullToRefreshListView, taken in setData; the adapter is set on it, not on
     * the pull-to-refresh wrapper.
     */
    private ListView lvInPutClubFunds;
    /**
     * Injected field; onCreateView calls init() before setData(), which reads it, so that order
     * must be kept.
     */
    @ViewInject(R.id.lv_scolar_list)
    private PullToRefreshListView pullToRefreshListView;

    /** EmptyView工具类 */
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * 1-based page number sent as currentPage; pull-down resets it to 1, pull-up raises it, and a
     * failed load lowers it again so the same page is asked for on the next pull-up.
     */
    private int pageNo = 1;
    /** 列表接口返回总条数 */
    private int total;
    /** 是否有更多 */
    private boolean isMore = false;

    /**
     * The what code given to loadData's callback; handleMessage treats a message with this code as
     * the list response carried in msg.obj.
     */
    private static final int REQUEST_CLUBFUNDSIN_RESULT_HANDLE = 1;
    // Handler
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // 收入列表
                    case REQUEST_CLUBFUNDSIN_RESULT_HANDLE:
                        // msg.obj may be null here; ClubFundsResultHandle reads the stored field
                        // and treats null as a network failure.
                        inPutClubFundsResult = (Map<String, Object>) msg.obj;
                        if (inPutClubFundsResult != null) {
                            LogUtil.i(TAG, inPutClubFundsResult.toString());
                        }
                        // 收入列表结果处理
                        ClubFundsResultHandle();
                        break;
                    // 结束刷新
                    case 104:
                        // Message 104 only ends the pull-to-refresh animation; it is sent after
                        // every handled response and when pull-up finds no more pages.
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
            thisView = inflater.inflate(R.layout.fragment_my_school_money_in,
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
            lvInPutClubFunds = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context,pullToRefreshListView);
            // The adapter is built on this same list object, which ClubFundsResultHandle later
            // clears or appends to before passing it back through updateData.
            dataInPutClubFunds = new ArrayList<Scholarship>();
            adapter = new ScholarshipInListAdapter(context, dataInPutClubFunds);
            lvInPutClubFunds.setAdapter(adapter);

            // Page one is requested here, before addListeners runs, so the first list appears
            // without the user pulling.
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

            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // Pull-down restarts from page 1, which makes
                                // ClubFundsResultHandle clear the list instead of appending to it.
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
                                // isMore stays false until a successful response shows fewer rows
                                // held than total, so a pull-up before the first answer only shows
                                // the no-more notice.
                                if (isMore) {
                                    pageNo++;
                                    loadData();
                                } else {

                                    Tools.showInfo(context, R.string.no_more);
                                    // No request is made on this path, so no response would come
                                    // back to close the pull-up spinner; this message does it
                                    // instead.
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
        // Page size 20; with a total of 45 the pages hold 20, 20 and 5 rows.
        params.addQueryStringParameter("showCount", String.valueOf(20));
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_MY_SCHOLARSHIP_IN_URL, params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_CLUBFUNDSIN_RESULT_HANDLE));
    }
    /**
     * 收入列表结果处理方法
     */
    protected void ClubFundsResultHandle() {
        try {

            // Refresh is ended before any checks, so the spinner stops whichever branch follows,
            // the catch included.
            handler.sendEmptyMessage(104);
            if (inPutClubFundsResult != null
                    && !"".equals(inPutClubFundsResult)) {

                // The code must equal the String "200"; a numeric code value fails equals and
                // takes the failure branch.
                if ("200".equals(inPutClubFundsResult.get("code"))) {

                    Map<String, Object> data = (Map<String, Object>) inPutClubFundsResult
                            .get("data");

                    // On page 1 the old rows are dropped so a pull-down replaces the list; on
                    // later pages the new rows are appended.
                    if (pageNo == 1 && dataInPutClubFunds != null
                            && dataInPutClubFunds.size() > 0) {
                        dataInPutClubFunds.clear();
                    }
                    total = StringUtils.toInt(data.get("total"));
                    LogUtil.i(TAG, total + "<--->total");

                    // A zero total only changes the empty view's text and image; the loop below
                    // still runs over whatever incomeList holds.
                    if(total==0){
                        listViewEmptyUtils.setEmptyTextAndImage("暂无收入",R.drawable.no_data);
                    }

                    List<Map<String, Object>> incomeList = (List<Map<String, Object>>) data
                            .get("incomeList");
                    // Numeric fields are kept as text: an amount read as 5 becomes "5.0" through
                    // double concatenation, an objtype of 3 becomes "3". A missing data map or
                    // incomeList throws and lands in the catch.
                    for(int i=0;i<incomeList.size();i++) {
                        Map<String, Object> letter = incomeList.get(i);
                        Scholarship inPutClubFunds = new Scholarship();
                        inPutClubFunds.setAmount("" + StringUtils.toDouble(letter.get("amount")));
                        inPutClubFunds.setName(StringUtils.toString(letter.get("name")));
                        inPutClubFunds.setGuanka_name(StringUtils.toString(letter.get("guanka_name")));
                        inPutClubFunds.setCreatetime(StringUtils.toString(letter.get("createtime")));
                        inPutClubFunds.setObjtype(""+StringUtils.toInt(letter.get("objtype")));
                        inPutClubFunds.setObjid(""+StringUtils.toInt(letter.get("objid")));
                        inPutClubFunds.setExistamount(""+StringUtils.toDouble(letter.get("existamount")));
                        dataInPutClubFunds.add(inPutClubFunds);
                    }

                    LogUtil.i(TAG,"当前页数据条数："+dataInPutClubFunds.size());

                    // isMore is true while fewer rows are held than total: with total 45, after
                    // page 2 the list holds 40 so isMore is true; after page 3 it holds 45 and
                    // isMore turns false.
                    isMore = dataInPutClubFunds.size() >= total ? false : true;

                    adapter.updateData(dataInPutClubFunds);


                } else {
                    // Undo the pull-up increment so the next pull-up asks for the same page again;
                    // page 1 is never lowered.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                if (pageNo > 1) {
                    pageNo--;
                }
                // A null response shows the no-network image in the empty view, and the rows
                // already shown are kept.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on the handler, such as a pending 104 or a response, so
        // none of them touches the views after destroy.
        handler.removeCallbacksAndMessages(null);

    }

}
