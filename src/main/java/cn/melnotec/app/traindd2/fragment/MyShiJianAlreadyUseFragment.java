/*
 * Shows the user's practice reward records as a paged pull-to-refresh list, opens a detail page
 * when a row is tapped and sends an apply request from a row's button. onCreateView runs init,
 * setData and addListeners in that order. setData builds the adapter and asks for page 1. loadData
 * sends a GET through xUtils HttpUtils with a MyHttpRequestCallBack that posts the response back
 * to handler under the same request code. The handler passes list responses to
 * shijianResultHandle, which fills dataShijian, and handles apply responses in place by restyling
 * the stored button. Messages 101 and 102 show and hide the loading dialog, and 104 ends the
 * refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubLeaderResearchActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.MyShiJianAlreadyUseAdapter;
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
import java.util.List;
import java.util.Map;

/**
 * 实践
 */
public class MyShiJianAlreadyUseFragment extends BaseFragment {
    /**
     * Log tag used by the LogUtil calls in this fragment.
     */
    public static final String TAG = "MyShiJianAlreadyUseFragment";

    /**
     * Set by the handler just before shijianResultHandle reads it; a null value is treated as a
     * failed request.
     */
    private Map<String, Object> shijianResult;
    /**
     * Serves as the action code passed to loadData and as the message code the handler switches
     * on, so list requests and their responses are matched by this value.
     */
    private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
    /**
     * Last apply response, kept only for logging and the success check in the handler.
     */
    private Map<String, Object> applyResult;
    /**
     * 1-based page to request. Pull-up increments it, pull-down and setData reset it to 1, and
     * shijianResultHandle decrements it again when a page above 1 fails.
     */
    private int pageNo = 1;
    /**
     * Recomputed after each successful list response and checked before a pull-up requests another
     * page.
     */
    private boolean isMore = false;// 标识是否还有更多
    /**
     * The injected view must be present before setData runs, because setData builds the empty-view
     * helper and the adapter from it.
     */
    @ViewInject(R.id.lv_shijian_list)
    private PullToRefreshListView pullToRefreshListView;

    // 声明ListView
    private ListView listViewShijian;
    // 声明存放实践数据的List
    private List<Coupon> dataShijian;
    /**
     * Wraps dataShijian and is refreshed through updateData after each page is merged in.
     */
    private MyShiJianAlreadyUseAdapter adapter; // 声明适配器
    /**
     * Shows the no-network image or the no-data text and image on the pull list.
     */
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Row whose apply request is pending; loadData reads its reward id and the handler updates its
     * audit and status on success.
     */
    private Coupon couponItem;
    /**
     * Button of the pending row, restyled by the handler when the apply request succeeds.
     */
    private Button btn_apply_state_item;
    /**
     * Shown by message 101 and dismissed by message 102.
     */
    private DialogLoad progressDialog;

    /**
     * Action and message code for the apply request, routed the same way as
     * REQUEST_SHIJIAN_RESULT_HANDLEA.
     */
    private static final int REQUEST_GET_RESULT_HANDLEA = 2;// 声请结果
    /**
     * Set when an apply request is sent and cleared when its response reaches the handler.
     */
    private boolean oprateLimitFlag = false;// 点击领取防重

    /**
     * setData creates the adapter that addListeners attaches its click listener to, so the three
     * calls must keep this order. Any exception is passed to ExceptionUtil, and thisView is
     * returned whether or not setup finished.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_my_shi_jian_already_use,
                    container, false);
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
            getArguments();
            // 初始化拓展对象
            progressDialog = new DialogLoad(context);
            // Built from the injected list view, so injection must already have happened.
            listViewEmptyUtils = new ListViewEmptyUtils(context,
                    pullToRefreshListView);
            listViewShijian = pullToRefreshListView.getRefreshableView();
            // This list is passed to the adapter and mutated by shijianResultHandle; both read the
            // same instance.
            dataShijian = new ArrayList<Coupon>();
            adapter = new MyShiJianAlreadyUseAdapter(context, dataShijian);
            listViewShijian.setAdapter(adapter);
            // Starting at page 1 makes the first response clear the list instead of appending to
            // it.
            pageNo = 1;
            loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);

            // Puts the list into its refreshing state. Message 104, sent at the start of
            // shijianResultHandle, ends it.
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Three row callbacks: a row tap opens a detail page chosen from the record's fields,
            // the state button may send an apply request, and the research action opens the
            // research page.
            adapter.setOnItemClickListener(new MyShiJianAlreadyUseAdapter.OnItemClickListener() {

                @Override
                public void itemClickListener(Coupon item, int id) {
                    Bundle bundle = new Bundle();
                    // "0".endsWith(code) with a non-empty code is true only when the code is "0".
                    // This branch therefore takes any category code other than empty or "0", and
                    // everything else falls through to the research check.
                    if (StringUtils.isNotEmpty(item.getCategorypcode())&&!"0".endsWith(item.getCategorypcode())) {
                        if("http://test-api.example/".equals("http://api.example/")){
                            if("107600".equals(item.getCategorypcode())){
                                bundle.putString("frompWhere", "1");
                                bundle.putString("couponsid",item.getCouponsid());
                                bundle.putString("rewardid",item.getRewardid());
                                bundle.putString("categorypcode",item.getCategorypcode());
                                enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle,4098);
                            }else if("107300".equals(item.getCategorypcode())){
                                bundle.putSerializable("couponIntent",item);
                                enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
                            }else{
                                bundle.putString("frompWhere", "1");
                                bundle.putSerializable("couponIntent",
                                        item);
                                enterPage(ShiJianRewardDetailActivity.class, bundle);
                            }
                        }else{
                            // Category 108500 opens ProfessionalExperienceDetailActivity with the
                            // record's ids, and 108300 opens PinDeZhunDetailActivity with the
                            // whole record; both use request code 4098. Any other code opens
                            // ShiJianRewardDetailActivity without expecting a result.
                            if("108500".equals(item.getCategorypcode())){
                                bundle.putString("frompWhere", "1");
                                bundle.putString("couponsid",item.getCouponsid());
                                bundle.putString("rewardid",item.getRewardid());
                                bundle.putString("categorypcode",item.getCategorypcode());
                                enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle,4098);
                            }else if("108300".equals(item.getCategorypcode())){
                                bundle.putSerializable("couponIntent",item);
                                enterPageForResult(PinDeZhunDetailActivity.class,bundle,4098);
                            }else{
                                bundle.putString("frompWhere", "1");
                                bundle.putSerializable("couponIntent",
                                        item);
                                enterPage(ShiJianRewardDetailActivity.class, bundle);
                            }
                        }
                    } else {
                        // A research flag of "1" opens the research page for the record id with
                        // frompage "3". Otherwise the whole record goes to the scholarship page
                        // marked with frompageguoqi "2".
                        if ("1".equals(item.getResearch())) {
                            bundle.putString("objid", item.getId());
                            bundle.putString("frompage", "3");
                            enterPage(ClubLeaderResearchActivity.class, bundle);
                        } else {
                            bundle.putSerializable("couponIntent",
                                    item);
                            bundle.putString("frompageguoqi", "2");
                            enterPage(HappyNewYearScholarshipActivity2.class, bundle);
                        }
                    }
                }

                @Override
                public void itemGetListener(Button btn_apply_state, Coupon item, int id) {
                    // Rapid repeated taps are dropped here, before any state is stored or a
                    // request is sent.
                    if (isSoFastClick()) {
                        return;
                    }
                    if ("0".equals(item.getStatus())) {

                    } else {
                        // Only audit "0" sends a request. Audits 1 to 3 and a status of "0" do
                        // nothing.
                        if ("0".equals(item.getAudit())) {// 可以申请
                            // The item and button are kept in fields because the response arrives
                            // later through the handler, which needs both to update the row.
                            couponItem = item;
                            btn_apply_state_item = btn_apply_state;
                            oprateLimitFlag = false;
                            if (oprateLimitFlag == false) {
                                oprateLimitFlag = true;
                                loadData(REQUEST_GET_RESULT_HANDLEA);
                            }
                        } else if ("1".equals(item.getAudit())) {// 申请中
                        } else if ("2".equals(item.getAudit())) {
                        } else if ("3".equals(item.getAudit())) {
                        }
                    }
                }

                @Override
                public void itemDiaoYanListener(Coupon item, int id) {
                    Bundle bundle = new Bundle();
                    // The id is stored with putSerializable under objid here, while the row-tap
                    // path stores it with putString.
                    bundle.putSerializable("objid", item.getId());
                    enterPage(ClubLeaderResearchActivity.class, bundle);
                }
            });

            // 配置下拉刷新
            pullToRefreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                        // 下拉刷新
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // Resetting to page 1 makes the response replace the list rather
                                // than append to it.
                                pageNo = 1;
                                loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }

                        // 上拉加载
                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> refreshView) {
                            try {
                                // With no further pages no request is sent, so message 104 is
                                // posted directly to stop the pull-up indicator.
                                if (isMore) {
                                    pageNo++;
                                    loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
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
     * 定义一个handle用于处理返回的结果
     */
    private Handler handler = new Handler() {
        // Created with the no-argument Handler constructor, so it runs on the looper of the thread
        // that constructs the fragment. Responses from MyHttpRequestCallBack arrive here with the
        // response map in obj.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SHIJIAN_RESULT_HANDLEA:
                        // The response is cast unchecked to a map; a null map reaches
                        // shijianResultHandle and is handled there as a failure.
                        shijianResult = (Map<String, Object>) msg.obj;
                        if (shijianResult != null) {
                            LogUtil.i(TAG, "列表数据：" + shijianResult.toString());
                        }
                        shijianResultHandle();
                        break;

                    case REQUEST_GET_RESULT_HANDLEA:// 申请
                        applyResult = (Map<String, Object>) msg.obj;
                        if (applyResult != null) {
                            LogUtil.i(TAG, "领取数据：" + applyResult.toString());
                        }
                        // The loading dialog shown by loadData is dismissed before the outcome is
                        // examined, whatever that outcome is.
                        handler.sendEmptyMessage(102);
                        if (applyResult == null || "".equals(applyResult)) {
                            oprateLimitFlag = false;
                            Tools.showInfo(context, "请检查网络");
                        } else {
                            oprateLimitFlag = false;
                            // On code "200" the stored record is marked audit "1" and status "1",
                            // and its button is switched to the green "申请中" style. Any other code
                            // only shows a failure toast.
                            if ("200".equals(applyResult.get("code"))) {
                                couponItem.setAudit("1");
                                couponItem.setStatus("1");
                                btn_apply_state_item
                                        .setBackgroundDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.btn_club_shijian_apply_state1_shape));
                                btn_apply_state_item.setText("申请中");
                                btn_apply_state_item.setTextColor(getResources()
                                        .getColor(R.color.color_shijian_green));
                                Tools.showInfo(context, "申请中");
                            } else {
                                Tools.showInfo(context, "申请失败");
                            }
                        }
                        break;

                    // The isShowing checks make repeated 101 or 102 messages harmless.
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Posted both after a list response and when a pull-up finds no more pages.
                    case 104:
                        // 数据完成后调用这个方法,标记"刷新完成"的动作
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    /**
     * 实现加载数据
     */
    private void loadData(int actionFlag) {
        // A new client is created for each call, and its cache expiry is set to 500 milliseconds.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        // Starts from the shared base parameters from RequestUtils, and each action adds its own.
        RequestParams params = RequestUtils.getRequestParams();
        switch (actionFlag) {
            case REQUEST_SHIJIAN_RESULT_HANDLEA:
                // ucode is sent only when the user has a non-empty one.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                params.addQueryStringParameter("opttype", "1");
                params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
                // The page size of 20 must match the 20 used to compute isMore in
                // shijianResultHandle.
                params.addQueryStringParameter("showCount", String.valueOf(20));
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_CLUB_AND_PERSON_SHI_JIAN_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_RESULT_HANDLEA));
                break;

            case REQUEST_GET_RESULT_HANDLEA:// 领取
                // Shows the loading dialog before the request; the handler posts 102 when the
                // response arrives.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("rewardid", couponItem.getRewardid());
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.REQUEST_SHI_JIAN__REWARD_APPLY_URL, params,
                        new MyHttpRequestCallBack(handler, REQUEST_GET_RESULT_HANDLEA));
                break;


        }

    }

    /**
     * 处理实践列表结果
     */
    private void shijianResultHandle() {
        try {
            // Posted first so the refresh indicator stops on success and on every failure path.
            handler.sendEmptyMessage(104);
            if (shijianResult == null || "".equals(shijianResult)) {
                // Rolls back a failed page advance. For example, a pull-up moves pageNo from 2 to
                // 3 and the request fails, so pageNo returns to 2 and the next pull-up asks for
                // page 3 again.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            } else {
                if ("200".equals(shijianResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) shijianResult
                            .get("data");
                    // A response for page 1 replaces the list contents; later pages are appended
                    // to them.
                    if (pageNo == 1 && dataShijian != null && dataShijian.size() > 0) {
                        dataShijian.clear();
                    }
                    // A Total of zero switches the empty view to the no-data text and image; any
                    // rows still in rewardlist are processed as usual.
                    int total = StringUtils.toInt(data.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("rewardlist");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = list.get(i);
                        Coupon coupon = new Coupon();
                        coupon.setEndtime(StringUtils.toString(item.get("endtime")));
                        coupon.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
                        coupon.setModel(StringUtils.toInt(item.get("model")));
                        coupon.setObject_type(StringUtils.toInt(item.get("objtype")));
                        coupon.setStarttime(StringUtils.toString(item.get("starttime")));
                        coupon.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");
                        coupon.setRewardid(StringUtils.toInt(item.get("rewardid")) + "");
                        coupon.setStatus(StringUtils.toInt(item.get("status")) + "");
                        coupon.setClubsid(StringUtils.toInt(item.get("clubsid")));
                        coupon.setAuditreason(StringUtils.toString(item.get("auditreason")));
                        coupon.setType(StringUtils.toInt(item.get("type")));
                        coupon.setIsOldCoupons(StringUtils.toString(item.get("isOldCoupons")));
                        coupon.setAudit(StringUtils.toInt(item.get("audit")) + "");
                        coupon.setAmount(StringUtils.toDouble(item.get("amount")) + "");
                        coupon.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
                        coupon.setName(StringUtils.toString(item.get("name")));
                        coupon.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                        coupon.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
                        coupon.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
                        coupon.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");
                        coupon.setId(StringUtils.toInt(item.get("ID")) + "");
                        int research = StringUtils.toInt(item.get("research"));
                        coupon.setResearch(research + "");
                        int isuse = StringUtils.toInt(item.get("isuse"));
                        coupon.setIsuse(isuse + "");
                        // Research records are kept only when isuse is 1. Non-research records are
                        // always kept, so a page can add fewer than 20 rows.
                        if (1 == research) {
                            if (1 == isuse) {
                                dataShijian.add(coupon);
                            }
                        } else {
                            dataShijian.add(coupon);
                        }

                    }
                    LogUtil.i(TAG, "当前页实践数据条数：" + dataShijian.size());
                    // isMore compares the rows requested so far with the server's Total.
                    // For example, Total 45 after page 1 gives true, so a pull-up requests
                    // the next page. Rows dropped by the research filter still count toward Total.
                    isMore = pageNo * 20 < total;
                    adapter.updateData(dataShijian);
                } else {
                    // A non-200 code rolls back a page advance the same way as a null response,
                    // then shows a toast.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "加载列表失败");
                }

            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that late network callbacks do not touch views or the dialog
        // after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
