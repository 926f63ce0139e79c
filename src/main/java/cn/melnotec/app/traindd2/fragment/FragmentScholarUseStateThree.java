/*
 * Lists the user's scholarship coupons that the coupon endpoint returns for mytype "1", and
 * reports how many there are to the hosting MyScholarTicketActivity. onCreateView runs setData,
 * which builds the loading dialog and the adapter and then calls loadData. The GET response comes
 * back to the handler as message 4; the handler stores it in scholarTicketResult and calls
 * scholarTicketResultHandle, which rebuilds dataScholarTicket, the same list the adapter holds.
 * Messages 101, 102 and 104 drive the dialog and the refresh state, so that view work runs on the
 * handler's thread. Tapping a row opens HappyNewYearScholarshipActivity2 for a result, and any
 * returning result triggers a full reload.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.MyScholarTicketActivity;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.adapter.ScholarTicketListAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentScholarUseStateThree extends BaseFragment {


    @ViewInject(R.id.lv_scholar_ticket_list_three)
    private PullToRefreshListView pullToRefreshListView;
    @ViewInject(R.id.tv_to_list)
    private TextView tv_to_list;

    /**
     * 奖学金券列表接口返回的数据
     */
    private Map<String, Object> scholarTicketResult;
    /**
     * The inner ListView of the pull-to-refresh wrapper, taken in setData; the adapter is attached
     * to it, not to the wrapper.
     */
    private ListView listViewData;
    /**
     * Used only when a response arrives as null, to show the no-network image.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Created in setData before loadData posts message 101; the handler's 101 and 102 cases
     * dereference it, so it must exist by then.
     */
    private DialogLoad progressDialog;


    private static final String TAG = "FragmentScholarUseStateThree";
    private int currentPage = 1;
    private boolean isMore = false;
    private int total;

    /**
     * Message code handed to MyHttpRequestCallBack and matched in the handler's first case; it has
     * to stay different from 101, 102 and 104.
     */
    private static final int REQUEST_SCHOLAR_TICKET_RESULT_HANDLE = 4;


    private ScholarTicketListAdapter adapter;
    /**
     * The same list instance goes to the adapter in setData and to updateData; each successful
     * response clears it and fills it again.
     */
    private List<Coupon> dataScholarTicket;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment, and its messages run one at a time in the order they were sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SCHOLAR_TICKET_RESULT_HANDLE:
                        // Cast without a check: anything other than a Map in msg.obj throws, the
                        // catch below passes it to ExceptionUtil.handle, and the list stays as it
                        // was.
                        scholarTicketResult = (Map<String, Object>) msg.obj;
                        if (scholarTicketResult != null) {
                            LogUtil.i(TAG, scholarTicketResult.toString());
                        }
                        scholarTicketResultHandle();
                        break;
                    // The isShowing guard makes a second 101 do nothing while the dialog is
                    // already up, as when a reload starts before the last one finished.
                    case 101:
                        // 显示加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        // 关闭加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Because the list's mode is DISABLED, this only ends the refreshing state
                    // that setData entered.
                    case 104:
                        // 结束刷新状态
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: setData needs the bound list view and creates the adapter that
        // addListeners registers on. An exception stops the remaining steps, but thisView is still
        // returned.
        try {
            thisView = inflater.inflate(R.layout.fragment_scholarticket_state_three, container, false);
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
            listViewData = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

            // Pull gestures are off; in this class the list reloads only from setData and
            // onActivityResult.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            dataScholarTicket = new ArrayList<>();
            // The adapter receives the very list object that scholarTicketResultHandle later
            // clears and refills. The third argument is 3 here and 2 in
            // FragmentScholarUseStateTwo.
            adapter = new ScholarTicketListAdapter(context, dataScholarTicket,3);
            listViewData.setAdapter(adapter);
            // The request is sent asynchronously, so this returns at once and the response is
            // handled later through the handler.
            loadData();
            // Enters the refreshing state without scrolling; message 104, queued by the result
            // handler, ends it.
            pullToRefreshListView.setRefreshing(false);
            currentPage = 1;

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Both callbacks receive the Coupon that scholarTicketResultHandle built for that row.
            adapter.setOnItemClickListener(new ScholarTicketListAdapter.OnItemClickListener() {
                @Override
                public void ToDetailListener(int position, Coupon couponInfo) {
                    int object_type = couponInfo.getObject_type();
                    Bundle bundle = new Bundle();
                    // The whole Coupon goes into the bundle, including the tournament fields set
                    // for object type 24.
                    bundle.putSerializable("couponIntent", couponInfo);
                    // This fragment sends "1" under frompageguoqi, while
                    // FragmentScholarUseStateTwo sends "2".
                    bundle.putString("frompageguoqi", "1");
                    // Request code 4097; onActivityResult reloads the list whatever code or result
                    // comes back.
                    enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle,4097);
                }
                @Override
                public void GetOrUseCLickListener(int position, Coupon couponInfo, TextView tv_right) {
                    // The row's action here only writes a log line and opens no page.
                    LogUtil.i(TAG,"已过期不做跳转");
                }
            });

            tv_to_list.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens PrePayRewardListActivity2 with no extras.
                    enterPage(PrePayRewardListActivity2.class);
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // Queued before the request so the dialog appears; scholarTicketResultHandle queues 102 to
        // close it.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // xUtils caches GET responses; an expiry of 1000 ms means a reload more than a second
        // later goes to the server rather than the cache.
        http.configCurrentHttpCacheExpiry(1000 * 1);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        // The one query value that differs from FragmentScholarUseStateTwo, which sends "3".
        params.addQueryStringParameter("mytype", "1");
        // MyHttpRequestCallBack gets the handler and code 4, and the handler's case 4 casts
        // msg.obj to the result map.
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.MY_CENTER_COUPON_URL,
                params,
                new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_RESULT_HANDLE));
    }

    /**
     * 奖学金券列表结果数据处理
     */
    private void scholarTicketResultHandle() {
        // These are queued, not run now: the handler is still inside message 4, so the dialog
        // closes and refreshing ends only after the list below has been rebuilt.
        handler.sendEmptyMessage(102);
        handler.sendEmptyMessage(104);
        if (scholarTicketResult != null && (!"".equals(scholarTicketResult))) {
            // The code must be the String "200"; String.equals returns false for an Integer 200,
            // and that case would take the failure branch.
            if ("200".equals(scholarTicketResult.get("code"))) {
                // Read before the clear below, so data still holds the inner map after the outer
                // response map is emptied.
                Map<String, Object> data = (Map<String, Object>) scholarTicketResult.get("data");
                if (dataScholarTicket != null) {
                    // Clearing the list when it has items stops reloads from stacking. With 3
                    // coupons shown and a reload that returns 2, the list is emptied and ends at
                    // 2, not 5.
                    if (dataScholarTicket.size() > 0) {
                        dataScholarTicket.clear();
                        // Emptying scholarTicketResult drops its entries but not the maps already
                        // taken from it, so coupons can still be read from data.
                        scholarTicketResult.clear();
                    }
                }


                // Each element is cast to a map of field names to values, and rows are added in
                // the order the response lists them.
                List<Map<String, Object>> coupons = (List<Map<String, Object>>) data.get("coupons");
                for (int i = 0; i < coupons.size(); i++) {
                    Map<String, Object> map = coupons.get(i);
                    Coupon couponInfo = new Coupon();
                    int object_type = StringUtils.toInt(map.get("objtype"));
                    couponInfo.setObject_type(object_type);

                    // The three branches set mostly the same fields. Type 21 adds activity_id,
                    // type 24 adds activity_id and the first tournament's fields, and every other
                    // type gets neither.
                    if (21 == object_type) {
                        couponInfo.setEndtime(StringUtils.toString(map.get("endtime")));
                        // Coupon stores these counts as text, so the int is turned back into a
                        // String; 12, for example, becomes "12".
                        couponInfo.setShare_num("" + StringUtils.toInt(map.get("share_num")));
                        couponInfo.setModel(StringUtils.toInt(map.get("model")));
                        couponInfo.setStarttime(StringUtils.toString(map.get("starttime")));

                        couponInfo.setActivity_id("" + StringUtils.toInt(map.get("activity_id")));
                        couponInfo.setClubsid(StringUtils.toInt(map.get("clubsid")));
                        couponInfo.setClub_name(StringUtils.toString(map.get("clubname")));

                        couponInfo.setAmount("" + StringUtils.toInt(map.get("amount")));
                        couponInfo.setTask_num("" + StringUtils.toInt(map.get("task_num")));
                        couponInfo.setName(StringUtils.toString(map.get("name")));
                        couponInfo.setEntered_num("" + StringUtils.toInt(map.get("entered_num")));
                        couponInfo.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
                        couponInfo.setReading_num("" + StringUtils.toInt(map.get("reading_num")));

                        couponInfo.setDeliverStatus(StringUtils.toInt(map.get("deliverStatus")));
                        couponInfo.setType(StringUtils.toInt(map.get("type")));

                    } else if (24 == object_type) {// 带比赛信息的券,取第一个比赛
                        couponInfo.setEndtime(StringUtils.toString(map.get("endtime")));
                        couponInfo.setShare_num("" + StringUtils.toInt(map.get("share_num")));
                        couponInfo.setModel(StringUtils.toInt(map.get("model")));
                        couponInfo.setStarttime(StringUtils.toString(map.get("starttime")));

                        couponInfo.setActivity_id("" + StringUtils.toInt(map.get("activity_id")));
                        // The cast assumes that tournamentlist, when present, is a list of maps.
                        List<Map<String, Object>> tournamentlist = (List<Map<String, Object>>) map.get("tournamentlist");
                        // Only the first tournament is read. An empty or absent list gives an empty
                        // map, so the tournament fields take their default values and the pass
                        // goes on to update the adapter and the count.
                        Map<String, Object> tornamentInfo = (tournamentlist != null && !tournamentlist.isEmpty()) ? tournamentlist.get(0) : new HashMap<String, Object>();
                        couponInfo.setBaoliu02(StringUtils.toInt(tornamentInfo.get("baoliu02")));
                        couponInfo.setBaoliu03(StringUtils.toInt(tornamentInfo.get("baoliu03")));
                        couponInfo.setBaoliu04(StringUtils.toInt(tornamentInfo.get("baoliu04")));
                        couponInfo.setTournament_name(StringUtils.toString(tornamentInfo.get("name")));
                        couponInfo.setTournament_id("" + StringUtils.toInt(tornamentInfo.get("tournamentid")));

                        couponInfo.setClubsid(StringUtils.toInt(map.get("clubsid")));
                        couponInfo.setClub_name(StringUtils.toString(map.get("clubname")));

                        couponInfo.setAmount("" + StringUtils.toInt(map.get("amount")));
                        couponInfo.setTask_num("" + StringUtils.toInt(map.get("task_num")));
                        couponInfo.setName(StringUtils.toString(map.get("name")));
                        couponInfo.setEntered_num("" + StringUtils.toInt(map.get("entered_num")));
                        couponInfo.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
                        couponInfo.setReading_num("" + StringUtils.toInt(map.get("reading_num")));

                        couponInfo.setDeliverStatus(StringUtils.toInt(map.get("deliverStatus")));
                        couponInfo.setType(StringUtils.toInt(map.get("type")));

                    } else {
                        couponInfo.setEndtime(StringUtils.toString(map.get("endtime")));
                        couponInfo.setShare_num("" + StringUtils.toInt(map.get("share_num")));
                        couponInfo.setModel(StringUtils.toInt(map.get("model")));
                        couponInfo.setStarttime(StringUtils.toString(map.get("starttime")));
                        couponInfo.setClubsid(StringUtils.toInt(map.get("clubsid")));

                        couponInfo.setType(StringUtils.toInt(map.get("type")));
                        couponInfo.setAmount("" + StringUtils.toInt(map.get("amount")));
                        couponInfo.setDeliverStatus(StringUtils.toInt(map.get("deliverStatus")));

                        couponInfo.setTask_num("" + StringUtils.toInt(map.get("task_num")));
                        couponInfo.setName(StringUtils.toString(map.get("name")));
                        couponInfo.setEntered_num("" + StringUtils.toInt(map.get("entered_num")));
                        couponInfo.setCouponsid("" + StringUtils.toInt(map.get("couponsid")));
                        couponInfo.setReading_num("" + StringUtils.toInt(map.get("reading_num")));
                        couponInfo.setClub_name(StringUtils.toString(map.get("clubname")));
                    }
                    dataScholarTicket.add(couponInfo);
                }
                // Passes the list the adapter already holds, now that it has been refilled.
                adapter.updateData(dataScholarTicket);
                // This local total shadows the field of the same name, so the field does not
                // change. The count reaches the host through a cast, and the fragment must sit in
                // MyScholarTicketActivity; any other host throws into the handler's catch after
                // the list has already been updated.
                int total = dataScholarTicket.size();
                ((MyScholarTicketActivity) getActivity()).setAreadyUseNum(total + "");
            } else {
                // A code other than "200" shows a toast and leaves the earlier rows in place.
                Tools.showInfo(context, "加载列表失败");
            }
        } else {
            // A null result keeps the current rows and sets the no-network image through
            // ListViewEmptyUtils.
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request code and result, a cancelled return included, and rebuilds the
        // list from a fresh response.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending message and callback, so queued 101, 102 or 104
        // messages do not touch the dialog or the list after destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
