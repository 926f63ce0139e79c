/*
 * Lists the user's scholarship coupons that the coupon endpoint returns for mytype "3", and passes
 * their count to the hosting MyScholarTicketActivity through setOverTimeNum. onCreateView calls
 * setData, which creates the dialog and the adapter and starts loadData. The asynchronous GET
 * reports back to the handler as message 4, and scholarTicketResultHandle turns the response into
 * Coupon rows in dataScholarTicket, a list the adapter shares. Row taps open
 * HappyNewYearScholarshipActivity2. For signed-in users, a coupon with type 5 and deliverStatus 1
 * can open SignReceiveMaterialActivity. Whenever either activity returns, the list is fetched
 * again.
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
import cn.melnotec.app.traindd2.activity.SignReceiveMaterialActivity;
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

public class FragmentScholarUseStateTwo extends BaseFragment {


    @ViewInject(R.id.lv_scholar_ticket_list_two)
    private PullToRefreshListView pullToRefreshListView;

    /**
     * 奖学金券列表接口返回的数据
     */
    private Map<String, Object> scholarTicketResult;
    /**
     * The ListView inside the pull-to-refresh wrapper; setData takes it and attaches the adapter
     * to it.
     */
    private ListView listViewData;
    /**
     * Used only when a response arrives as null, to show the no-network image.
     */
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Created in setData ahead of loadData's 101 message, which the handler needs in order to show
     * the dialog.
     */
    private DialogLoad progressDialog;


    private static final String TAG = "FragmentScholarUseStateTwo";
    private int currentPage = 1;
    private boolean isMore = false;
    private int total;

    /**
     * Code passed to MyHttpRequestCallBack and routed to the handler's first case; it must not
     * clash with 101, 102 or 104.
     */
    private static final int REQUEST_SCHOLAR_TICKET_RESULT_HANDLE = 4;


    private ScholarTicketListAdapter adapter;
    /**
     * One list object shared with the adapter; each successful response empties and refills it
     * rather than replacing it.
     */
    private List<Coupon> dataScholarTicket;

    /**
     * Created with no looper argument, so it runs on the looper of the creating thread and handles
     * one message at a time, in the order sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SCHOLAR_TICKET_RESULT_HANDLE:
                        // An unchecked cast; a non-Map msg.obj throws, and the catch hands the
                        // exception to ExceptionUtil.handle without touching the list.
                        scholarTicketResult = (Map<String, Object>) msg.obj;
                        if (scholarTicketResult != null) {
                            LogUtil.i(TAG, scholarTicketResult.toString());
                        }
                        scholarTicketResultHandle();
                        break;
                    // The isShowing check makes a repeated 101 harmless while the dialog is
                    // already showing.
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
                    // With pull gestures disabled, this only clears the refreshing state started
                    // in setData.
                    case 104:
                        // 结束刷新状态
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                // Any exception in a case ends that message; the other queued messages still run.
                ExceptionUtil.handle(e);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // setData needs the bound list view and builds the adapter that addListeners uses, so the
        // three calls must stay in this order.
        try {
            thisView = inflater.inflate(R.layout.fragment_scholarticket_state_two, container, false);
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

            // Pulling is disabled; reloads come only from setData and onActivityResult.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            dataScholarTicket = new ArrayList<>();
            // The adapter is given the list that scholarTicketResultHandle later clears and
            // refills. The third argument is 2 here, against 3 in FragmentScholarUseStateThree.
            adapter = new ScholarTicketListAdapter(context, dataScholarTicket,2);
            listViewData.setAdapter(adapter);
            // The request is asynchronous, so this returns immediately and the result arrives
            // later as message 4.
            loadData();
            // Enters the refreshing state without scrolling; the 104 queued by
            // scholarTicketResultHandle ends it.
            pullToRefreshListView.setRefreshing(false);
            currentPage = 1;

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            adapter.setOnItemClickListener(new ScholarTicketListAdapter.OnItemClickListener() {
                @Override
                public void ToDetailListener(int position, Coupon couponInfo) {
                    int object_type = couponInfo.getObject_type();
                    Bundle bundle = new Bundle();
                    // The tapped row's full Coupon is passed on, with whatever fields its
                    // object-type branch filled in.
                    bundle.putSerializable("couponIntent", couponInfo);
                    // This fragment sends "2" under frompageguoqi, and
                    // FragmentScholarUseStateThree sends "1".
                    bundle.putString("frompageguoqi", "2");
                    // Request code 4097; when the page returns, onActivityResult reloads the list
                    // regardless of the code.
                    enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle,4097);
                }
                @Override
                public void GetOrUseCLickListener(int position, Coupon couponInfo, TextView tv_right) {
                    // An empty ucode sends the user to login, and nothing else happens on that
                    // tap.
                    String ucode = biz.getUcode();
                    if (StringUtils.isEmpty(ucode)) {
                        toLogin();
                    } else {
                        // Both conditions must hold. A coupon of type 5 with deliverStatus 0, for
                        // example, or any coupon of another type, opens nothing.
                        if (5 == couponInfo.getType() && 1 == couponInfo.getDeliverStatus()) {//已领取,且为实物卷
                            Bundle bundle = new Bundle();
                            // couponsid here is the String that scholarTicketResultHandle built
                            // from the response's integer id.
                            bundle.putString("couponsid", couponInfo.getCouponsid());
                            // Request code 4098; like 4097, its return triggers the reload in
                            // onActivityResult.
                            enterPageForResult(SignReceiveMaterialActivity.class, bundle, 4098);
                        }
                    }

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
        // Queues the show-dialog message ahead of the request; the result handler later queues 102
        // to hide it.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // Sets the xUtils GET cache expiry to 1000 ms, so a reload more than a second later
        // reaches the server.
        http.configCurrentHttpCacheExpiry(1000 * 1);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        // The one query value that differs from FragmentScholarUseStateThree, which sends "1".
        params.addQueryStringParameter("mytype", "3");
        // The callback gets this handler and code 4, so the response is processed on the handler's
        // thread in case 4.
        http.send(HttpRequest.HttpMethod.GET,
                RequestConstant.MY_CENTER_COUPON_URL,
                params,
                new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_RESULT_HANDLE));
    }

    /**
     * 奖学金券列表结果数据处理
     */
    private void scholarTicketResultHandle() {
        // Queued rather than run now: the handler is still processing message 4, so the dialog
        // closes and refreshing ends only after the rows below are rebuilt.
        handler.sendEmptyMessage(102);
        handler.sendEmptyMessage(104);
        if (scholarTicketResult != null && (!"".equals(scholarTicketResult))) {
            // Only the String "200" matches; a numeric 200 in the map fails String.equals and ends
            // in the toast.
            if ("200".equals(scholarTicketResult.get("code"))) {
                // Fetched before the clear below, so the inner map stays reachable through data.
                Map<String, Object> data = (Map<String, Object>) scholarTicketResult.get("data");
                if (dataScholarTicket != null) {
                    // Without this clear, reloads would append to the old rows. With 4 rows shown
                    // and a response of 1, the list is emptied and ends at 1 instead of 5.
                    if (dataScholarTicket.size() > 0) {
                        dataScholarTicket.clear();
                        // Clearing the response map removes only its own entries; the inner data
                        // map and its coupons list remain usable.
                        scholarTicketResult.clear();
                    }
                }

                // Each element is taken as a map of field names to values, and rows keep the
                // response's order.
                List<Map<String, Object>> coupons = (List<Map<String, Object>>) data.get("coupons");
                for (int i = 0; i < coupons.size(); i++) {
                    Map<String, Object> map = coupons.get(i);
                    Coupon couponInfo = new Coupon();
                    int object_type = StringUtils.toInt(map.get("objtype"));
                    couponInfo.setObject_type(object_type);

                    // The branches differ only in extra fields. Type 21 adds activity_id, type 24
                    // adds activity_id plus first-tournament data, and other types get neither.
                    if (21 == object_type) {
                        couponInfo.setEndtime(StringUtils.toString(map.get("endtime")));
                        // The count is stored as text, so the int from toInt is joined to an empty
                        // String; 7, for example, becomes "7".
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
                        // Assumes that tournamentlist, when present, holds maps of tournament
                        // fields.
                        List<Map<String, Object>> tournamentlist = (List<Map<String, Object>>) map.get("tournamentlist");
                        // Only the first tournament is used. An empty or missing list gives an
                        // empty map, so the tournament fields take their default values and the
                        // pass continues to updateData and the overtime count.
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
                // Hands the refilled list, the same object the adapter was built with, back to the
                // adapter.
                adapter.updateData(dataScholarTicket);
                // This local total shadows the field of the same name, which stays untouched. The
                // cast requires MyScholarTicketActivity as host; with another host it throws into
                // the handler's catch after the adapter has already been updated.
                int total = dataScholarTicket.size();
                ((MyScholarTicketActivity) getActivity()).setOverTimeNum(total + "");
            } else {
                // A code other than "200" shows a toast and keeps the earlier rows.
                Tools.showInfo(context, "加载列表失败");
            }
        } else {
            // A null result keeps the existing rows and switches the empty state to the no-network
            // image.
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for any request code and result, including a cancelled return from either page.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no queued 101, 102 or 104
        // runs against the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

}
