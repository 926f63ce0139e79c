/*
 * Fetches the signed-in user's coupons of kind "2" from the coupon endpoint and shows them in a
 * list whose pull-to-refresh gesture is turned off. onCreateView runs init, setData and
 * addListeners in that order. setData builds the adapter around one shared list and calls
 * loadData, whose GET reply comes back through the handler as message 4 and is parsed by
 * scholarTicketResultHandle into Coupon objects. The same handler drives the loading dialog (101
 * shows it, 102 hides it) and ends the refresh state (104). Tapping a coupon opens a screen chosen
 * by its object type, and any activity result reaching the fragment reloads the whole list and
 * updates the count in the host activity.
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
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.MyScholarTicketActivity;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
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

public class FragmentScholarUseStateOne extends BaseFragment {

    private static final String TAG = "FragmentScholarUseStateOne";

    /**
     * Value the callback hands back as msg.what, kept apart from the UI message codes 101, 102 and
     * 104 so the handler can tell the reply from them.
     */
    private static final int REQUEST_SCHOLAR_TICKET_RESULT_HANDLE = 4;

    @ViewInject(R.id.lv_scholar_ticket_list_one)
    private PullToRefreshListView pullToRefreshListView;

    private int currentPage = 1;
    private int total = 0;
    private boolean isMore = false;
    private DialogLoad progressDialog;
    private ListView listViewData;
    /**
     * The one list instance given to the adapter in setData; each successful load clears and
     * refills it in place rather than replacing it, so the adapter keeps the same reference.
     */
    private List<Coupon> dataScholarTicket;
    private ScholarTicketListAdapter adapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Raw reply map from the last request, stored by the handler just before
     * scholarTicketResultHandle reads it; that method may clear it once the coupon data has been
     * taken out.
     */
    private Map<String, Object> scholarTicketResult;


    /**
     * Any failure while building the view is passed to ExceptionUtil, and whatever thisView then
     * holds is still returned.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_scholarticket_state_one, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * Must run before addListeners, because that method registers its listener on the adapter
     * created here; loadData starts only after the list and adapter exist to receive the reply.
     */
    @Override
    protected void setData() {
        try {
            progressDialog = new DialogLoad(context);
            listViewData = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            // With the mode DISABLED the user cannot pull to reload, so reloads come only from
            // setData and onActivityResult.
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            dataScholarTicket = new ArrayList<>();
            adapter = new ScholarTicketListAdapter(context, dataScholarTicket, 1);
            listViewData.setAdapter(adapter);
            loadData();
            pullToRefreshListView.setRefreshing(false);
            currentPage = 1;
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // The adapter reports two kinds of tap: one on the coupon row and one on its
            // get-or-use control.
            adapter.setOnItemClickListener(new ScholarTicketListAdapter.OnItemClickListener() {
                // A tap on the coupon row opens the scholarship detail screen with the coupon
                // attached and frompageguoqi set to "2", under request code 4097.
                @Override
                public void ToDetailListener(int position, Coupon coupon) {
                    coupon.getObject_type();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("couponIntent", coupon);
                    bundle.putString("frompageguoqi", "2");
                    enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle,
                            4097);
                }

                @Override
                public void GetOrUseCLickListener(int position, Coupon coupon, TextView textView) {
                    // Without a ucode the user is sent to log in and no coupon screen opens;
                    // otherwise the object type picks the target, and type 21 opens the publish
                    // screen prefilled with the coupon's club and coupon id and name.
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else if (21 == coupon.getObject_type()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("clubId", "" + coupon.getClubsid());
                        bundle.putString("clubname", coupon.getClub_name());
                        bundle.putString("couponid_prepay", coupon.getCouponsid());
                        bundle.putString("couponname_prepay", coupon.getName());
                        bundle.putString("frompage", "1");
                        enterPageForResult(PublishActionActivity.class, bundle, 4098);
                    } else if (24 == coupon.getObject_type()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", coupon.getTournament_id());
                        enterPageForResult(BigGameDetailActivity1.class, bundle, 4098);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponIntent", coupon);
                        enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle,
                                4097);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 加载数据
    private void loadData() {
        // Message 101 queues the loading dialog; it is hidden again by message 102 when
        // scholarTicketResultHandle runs.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // The user's ucode goes out as given, and mytype "2" selects which coupon group the server
        // returns.
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("mytype", "2");
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.MY_CENTER_COUPON_URL, params,
                new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_RESULT_HANDLE));
    }

    /**
     * Built with the no-argument constructor, so it handles messages on the looper of the thread
     * that creates the fragment; the try block keeps a failure while parsing from escaping
     * handleMessage.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 101: // 弹出加载框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:// 隐藏加载框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104: // 刷新完成
                        pullToRefreshListView.onRefreshComplete();
                        break;
                    case REQUEST_SCHOLAR_TICKET_RESULT_HANDLE:
                        // The callback is expected to deliver the parsed reply as a Map, or null
                        // when nothing usable came back; a null skips the log and goes on to the
                        // no-network image.
                        scholarTicketResult = (Map<String, Object>) msg.obj;
                        if (scholarTicketResult != null) {
                            LogUtil.i(TAG, scholarTicketResult.toString());
                        }
                        scholarTicketResultHandle();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    // 奖学金券列表处理数据
    private void scholarTicketResultHandle() {
        // Messages 102 and 104 are only queued here, so the dialog hides and the refresh ends
        // after this method returns, and they still run if parsing below throws, for example when
        // data or coupons is missing.
        handler.sendEmptyMessage(102);
        handler.sendEmptyMessage(104);
        // A null reply shows the no-network image in the empty view and leaves the list rows as
        // they were.
        if (scholarTicketResult == null || "".equals(scholarTicketResult)) {
            listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
        } else {
            // The code must be the String "200"; a numeric 200 or any other value falls to the
            // failure toast and leaves the list unchanged.
            if ("200".equals(scholarTicketResult.get("code"))) {
                Map<String, Object> data = (Map<String, Object>) scholarTicketResult.get("data");
                // Clearing in place makes each load replace the rows instead of appending to them;
                // an empty list needs no clearing.
                if (dataScholarTicket != null && dataScholarTicket.size() > 0) {
                    dataScholarTicket.clear();
                    scholarTicketResult.clear();
                }
                // Each entry of data.coupons becomes one Coupon; numeric fields pass through
                // StringUtils.toInt and many are stored as text, so a couponsid of 15 is kept as
                // "15".
                List<Map<String, Object>> list1 = (List<Map<String, Object>>) data.get("coupons");
                for (int i = 0; i < list1.size(); i++) {
                    Map<String, Object> tempMap = list1.get(i);
                    Coupon c = new Coupon();
                    int objtype = StringUtils.toInt(tempMap.get("objtype"));
                    c.setObject_type(objtype);
                    // Type 21 reads the common fields plus the activity id.
                    if (21 == objtype) {
                        c.setEndtime(StringUtils.toString(tempMap.get("endtime")));
                        c.setShare_num("" + (StringUtils.toInt(tempMap.get("share_num"))));
                        c.setModel(StringUtils.toInt(tempMap.get("model")));
                        c.setStarttime(StringUtils.toString(tempMap.get("starttime")));
                        c.setActivity_id("" + (StringUtils.toInt(tempMap.get("activity_id"))));
                        c.setClubsid(StringUtils.toInt(tempMap.get("clubsid")));
                        c.setClub_name(StringUtils.toString(tempMap.get("clubname")));
                        c.setAmount("" + (StringUtils.toInt(tempMap.get("amount"))));
                        c.setTask_num("" + (StringUtils.toInt(tempMap.get("task_num"))));
                        c.setName(StringUtils.toString(tempMap.get("name")));
                        c.setEntered_num("" + (StringUtils.toInt(tempMap.get("entered_num"))));
                        c.setCouponsid("" + (StringUtils.toInt(tempMap.get("couponsid"))));
                        c.setReading_num("" + (StringUtils.toInt(tempMap.get("reading_num"))));
                        c.setDeliverStatus((StringUtils.toInt(tempMap.get("deliverStatus"))));
                        c.setType((StringUtils.toInt(tempMap.get("type"))));
                    } else if (24 == objtype) {
                        c.setEndtime(StringUtils.toString(tempMap.get("endtime")));
                        c.setShare_num("" + (StringUtils.toInt(tempMap.get("share_num"))));
                        c.setModel(StringUtils.toInt(tempMap.get("model")));
                        c.setStarttime(StringUtils.toString(tempMap.get("starttime")));
                        c.setActivity_id("" + (StringUtils.toInt(tempMap.get("activity_id"))));
                        List<Map<String, Object>> tournamentlist = (List<Map<String, Object>>) tempMap.get("tournamentlist");
                        // Only the first tournament entry is read. An empty or missing list gives an
                        // empty map, so the tournament fields take their default values and the
                        // list is still updated.
                        Map<String, Object> tempMap1 = (tournamentlist != null && !tournamentlist.isEmpty()) ? tournamentlist.get(0) : new HashMap<String, Object>();
                        c.setBaoliu02(StringUtils.toInt(tempMap1.get("baoliu02")));
                        c.setBaoliu03(StringUtils.toInt(tempMap1.get("baoliu03")));
                        c.setBaoliu04(StringUtils.toInt(tempMap1.get("baoliu04")));
                        c.setTournament_name((StringUtils.toString(tempMap1.get("name"))));
                        c.setTournament_id("" + (StringUtils.toInt(tempMap1.get("tournamentid"))));
                        c.setClubsid(StringUtils.toInt(tempMap.get("clubsid")));
                        c.setClub_name(StringUtils.toString(tempMap.get("clubname")));
                        c.setAmount("" + (StringUtils.toInt(tempMap.get("amount"))));
                        c.setTask_num("" + (StringUtils.toInt(tempMap.get("task_num"))));
                        c.setName(StringUtils.toString(tempMap.get("name")));
                        c.setEntered_num("" + (StringUtils.toInt(tempMap.get("entered_num"))));
                        c.setCouponsid("" + (StringUtils.toInt(tempMap.get("couponsid"))));
                        c.setReading_num("" + (StringUtils.toInt(tempMap.get("reading_num"))));
                        c.setDeliverStatus((StringUtils.toInt(tempMap.get("deliverStatus"))));
                        c.setType((StringUtils.toInt(tempMap.get("type"))));
                    } else {
                        c.setEndtime(StringUtils.toString(tempMap.get("endtime")));
                        c.setShare_num("" + (StringUtils.toInt(tempMap.get("share_num"))));
                        c.setModel(StringUtils.toInt(tempMap.get("model")));
                        c.setStarttime(StringUtils.toString(tempMap.get("starttime")));
                        c.setClubsid(StringUtils.toInt(tempMap.get("clubsid")));
                        c.setType((StringUtils.toInt(tempMap.get("type"))));
                        c.setAmount("" + (StringUtils.toInt(tempMap.get("amount"))));
                        c.setDeliverStatus((StringUtils.toInt(tempMap.get("deliverStatus"))));
                        c.setTask_num("" + (StringUtils.toInt(tempMap.get("task_num"))));
                        c.setName(StringUtils.toString(tempMap.get("name")));
                        c.setEntered_num("" + (StringUtils.toInt(tempMap.get("entered_num"))));
                        c.setCouponsid("" + (StringUtils.toInt(tempMap.get("couponsid"))));
                        c.setReading_num("" + (StringUtils.toInt(tempMap.get("reading_num"))));
                        c.setClub_name(StringUtils.toString(tempMap.get("clubname")));
                    }
                    dataScholarTicket.add(c);
                }
                // The adapter is handed the list it already holds, then the host activity is told
                // the row count, so three coupons set "3"; the cast needs the fragment to sit in
                // MyScholarTicketActivity, otherwise the ClassCastException ends in the handler's
                // catch.
                adapter.updateData(dataScholarTicket);
                ((MyScholarTicketActivity) getActivity()).setNoUseNum(dataScholarTicket.size() + "");
            } else {
                // Shown for any reply whose code is not "200"; the list keeps its previous rows.
                Tools.showInfo(context, "\u52a0\u8f7d\u5217\u8868\u5931\u8d25");
            }
        }

    }

    /**
     * Reloads whatever the request or result code, so a cancelled return also fetches the list
     * again and shows the loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued, such as pending dialog or refresh steps, so they do not
        // run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
