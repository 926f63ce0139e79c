/*
 * Shows a club's coupon entries as a paged list, 20 per POST request, with pull-down to reload and
 * pull-up to load the next page. setData or a pull gesture calls loaddata, and the handler treats
 * the reply as message 1. The handler stores it in qgjxZhiResult, and rewardResultHandle parses it
 * into Coupon objects in the coupons list that the adapter shows. pageNo and isMore are shared by
 * the pull listener and the parser: the parser sets isMore from the server total and lowers pageNo
 * again when a request fails. The same handler shows and dismisses the loading dialog (101, 102)
 * and ends the pull indicator (104).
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
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceListActivity;
import cn.melnotec.app.traindd2.adapter.QinGongJianXueZhiListAdapter;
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
 * 显示微推广信息
 */
public class YingXiaoTuiGuangListFragment extends BaseFragment {

    private static final String TAG = "YingXiaoTuiGuangListFragment";
    /**
     * Message what for the list response, and the only flag loaddata acts on; other flags send
     * nothing.
     */
    private static final int REQUEST_QGJX_ZHI_DATA_HANDLE = 1;

    private ListView listView;
    private List<Coupon> coupons;
    private QinGongJianXueZhiListAdapter adapterTwo;
    @ViewInject(R.id.lv_pulltorefreshlistview)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * 1-based page index sent as currentPage; raised before a pull-up request and lowered again if
     * that request fails.
     */
    private int pageNo = 1;
    /**
     * True while pageNo times 20 is below the server total; while false, a pull-up only shows a
     * no-more notice.
     */
    private boolean isMore = false;
    private DialogLoad progressDialog;
    /**
     * Last response map, written by the handler just before rewardResultHandle reads it.
     */
    private Map<String, Object> qgjxZhiResult;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Sent as categorypcode with each request and passed on to the experience list page when an
     * item is tapped.
     */
    private String pcode = "";
    /**
     * Optional club filter taken from the arguments; while empty it is left out of the request.
     */
    private String clubsid = "";

    /**
     * Runs init, setData and addListeners in that order; addListeners registers on the adapter
     * that setData creates, so swapping them would leave adapterTwo null. Exceptions are handled
     * and thisView is returned as it stands.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_ying_xiao_tui_guang_list_layout, container, false);

            init();
            setData();
            addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    /**
     * 初始化
     */
    @Override
    protected void setData() {
        try {

            // clubsid is read only when the key is present; otherwise it stays empty.
            Bundle bundle = getArguments();
            if (null != bundle && bundle.containsKey("clubsid")) {
                clubsid = (String) bundle.get("clubsid");
            }
            if ("http://test-api.example/".equals("http://api.example/")) {
                pcode = "107600";
            } else {
                pcode = "108500";
            }

            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

            // coupons is the one list shared with the adapter; later pages are appended to it in
            // place.
            coupons = new ArrayList<>();

            listView = pullToRefreshListView.getRefreshableView();

            adapterTwo = new QinGongJianXueZhiListAdapter(context, coupons);
            listView.setAdapter(adapterTwo);
            // The first load is page 1, so rewardResultHandle replaces the list rather than
            // appending.
            pageNo = 1;
            loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
            // Shows the refresh state while the first request runs; message 104 from
            // rewardResultHandle ends it.
            pullToRefreshListView.setRefreshing(false);

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            // Entries with fromapp "4" whose appointment data has neither an apply URL nor an
            // email open that data's link in the browser page with frompage "3". Every other entry
            // opens the experience list with the coupon, pcode and its category ccode.
            adapterTwo.setOnItemClickListener(new QinGongJianXueZhiListAdapter.OnItemClickListener() {

                @Override
                public void itemClickListener(int position, Coupon coupon) {
                    // The tap is ignored when isSoFastClick reports a repeat that came too
                    // quickly.
                    if (!isSoFastClick()) {
                        if ("4".equals(coupon.getFromapp()) && coupon.getAppointment_data() != null && StringUtils.isEmpty(coupon.getAppointment_data().getApply_url()) && StringUtils.isEmpty(coupon.getAppointment_data().getEmail())) {
                            Bundle bundle = new Bundle();
                            bundle.putString("frompage", "3");
                            enterBrowserPage(bundle, coupon.getAppointment_data().getLink());

                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("coupon", coupon);
                            bundle.putString("pcode", pcode);
                            //进去列表页时要用这个参数
                            bundle.putString("ccode", coupon.getCategoryccode());
                            enterPage(ProfessionalExperienceListActivity.class, bundle);
                        }

                    }
                }
            });


            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {

                        // Pull-down goes back to page 1 so the response replaces the whole list.
                        pageNo = 1;
                        loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        // Example: with a total of 45, after page 2 isMore is true and page 3 is
                        // requested; after page 3 it is false.
                        if (isMore) {
                            pageNo++;
                            loaddata(REQUEST_QGJX_ZHI_DATA_HANDLE);
                        } else {
                            Tools.showInfo(context, R.string.no_more);
                            // No request is sent here, so 104 is posted directly to stop the
                            // pull-up indicator.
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
    private void loaddata(int flag) {

        // Builds the POST body from the shared parameters plus filters and paging, then sends it.
        // The callback gets the handler and flag 1, the message the handler parses as the list
        // response.
        HttpUtils http = new HttpUtils();
        // Responses are cached for 5 seconds (5 * 1000 ms).
        http.configCurrentHttpCacheExpiry(5 * 1000);// 设置缓存过期时间
        RequestParams params = RequestUtils.getRequestParams(); //在这配置公用参数
        String url;

        switch (flag) {
            case REQUEST_QGJX_ZHI_DATA_HANDLE:
                // Shows the loading dialog before the request goes out; rewardResultHandle
                // dismisses it.
                handler.sendEmptyMessage(101);
                // ucode, clubsid and pcode are each added only when non-empty.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                if (StringUtils.isNotEmpty(clubsid)) {
                    params.addBodyParameter("clubsid", clubsid);
                }
                if (StringUtils.isNotEmpty(pcode)) {
                    params.addBodyParameter("categorypcode", pcode);
                }
                //列表排序（1.创建时间降序 2.按剩余发放数降序）
                params.addBodyParameter("orderby", "1");
                //商家启用类型（1.全部 2.微推广）
                params.addBodyParameter("type", "2");
                //结束类型（0.结束 1.未结束）
                params.addBodyParameter("endType", "1");
                params.addBodyParameter("currentPage", String.valueOf(pageNo));
                // Page size 20 must match the 20 used to compute isMore in rewardResultHandle.
                params.addBodyParameter("showCount", String.valueOf(20));
                url = RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST;
                http.send(HttpRequest.HttpMethod.POST, url, params, new MyHttpRequestCallBack(handler,
                        REQUEST_QGJX_ZHI_DATA_HANDLE));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RQUEST_JIAN_XUE_XIAO_ZHAO_LIST));

                break;
        }


    }


    /**
     * 处理返回的结果
     */
    private void rewardResultHandle() {
        // Runs from the handler after every response. It first ends the pull indicator and closes
        // the dialog. On code "200" it rebuilds or extends coupons and refreshes the adapter;
        // otherwise it shows a failure notice.
        try {
            //下拉刷新重置
            handler.sendEmptyMessage(104);
            if (progressDialog.isShowing()) {
                // Dismissal is queued as message 102, so it runs after this parsing finishes.
                handler.sendEmptyMessage(102);
            }
            if (qgjxZhiResult != null && !"".equals(qgjxZhiResult)) {
                // Success requires the code to be the string "200"; a numeric 200 would not match
                // equals.
                if ("200".equals(qgjxZhiResult.get("code"))) {

                    Map<String, Object> data = (Map<String, Object>) qgjxZhiResult.get("data");
                    // A successful page 1 response replaces the list; later pages append. data was
                    // read out first, so clearing qgjxZhiResult afterwards does not lose it.
                    if (pageNo == 1 && coupons.size() > 0 && coupons != null) {
                        coupons.clear();
                        qgjxZhiResult.clear();
                    }
                    int total = StringUtils.toInt(data.get("total"));
                    // Example: page 2 with total 45 gives 40 < 45, so more remains; page 3 gives
                    // 60 < 45, false.
                    isMore = pageNo * 20 < total;
                    // A total of 0 sets the empty-list text and image on the list.
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
                    }
                    // Each element of ClubCouponList is a map read field by field into a new
                    // Coupon.
                    List list = (List) data.get("ClubCouponList");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> item = (Map<String, Object>) list.get(i);
                        Coupon coupon = new Coupon();
                        // Numeric fields go through StringUtils.toInt; several are then turned
                        // into text with +"", so the Coupon holds their integer form as a string.
                        int object_type = StringUtils.toInt(item.get("object_type"));
                        int type = StringUtils.toInt(item.get("type"));
                        coupon.setObject_type(object_type);
                        coupon.setType(type);
                        coupon.setEndtime(StringUtils.toString(item.get("endtime")));
                        coupon.setIstop(StringUtils.toInt(item.get("istop"))+"");
                        coupon.setModel(StringUtils.toInt(item.get("model")));
                        // appointment_data is optional; when present it becomes a nested Coupon
                        // whose link, apply_url and email decide the tap target in addListeners.
                        Map<String, Object> appointment_dataMap = (Map<String, Object>) item.get("appointment_data");
                        if (appointment_dataMap != null) {

                            Coupon appointment_data = new Coupon();
                            appointment_data.setEndtime(StringUtils.toString(appointment_dataMap.get("endtime")));
                            appointment_data.setCouponsid(StringUtils.toInt(appointment_dataMap.get("coupons_id"))+"");
                            appointment_data.setAbility_name(StringUtils.toString(appointment_dataMap.get("ability_name")));
                            appointment_data.setStarttime(StringUtils.toString(appointment_dataMap.get("starttime")));
                            appointment_data.setLink(StringUtils.toString(appointment_dataMap.get("link")));
                            appointment_data.setApply_url(StringUtils.toString(appointment_dataMap.get("apply_url")));
                            appointment_data.setRelease_city(StringUtils.toString(appointment_dataMap.get("release_city")));
                            appointment_data.setCode(StringUtils.toString(appointment_dataMap.get("code")));
                            appointment_data.setType(StringUtils.toInt(appointment_dataMap.get("type")));
                            appointment_data.setComp_name(StringUtils.toString(appointment_dataMap.get("comp_name")));
                            appointment_data.setAbility_value(StringUtils.toString(appointment_dataMap.get("ability_value")));
                            appointment_data.setWork_address(StringUtils.toString(appointment_dataMap.get("work_address")));
                            appointment_data.setQualification(StringUtils.toString(appointment_dataMap.get("qualification")));
                            appointment_data.setSalary_unit(StringUtils.toString(appointment_dataMap.get("salary_unit")));
                            appointment_data.setJob_name(StringUtils.toString(appointment_dataMap.get("job_name")));
                            appointment_data.setCategorytname(StringUtils.toString(appointment_dataMap.get("categorytname")));
                            appointment_data.setSalary_range(StringUtils.toInt(appointment_dataMap.get("salary_range"))+"");
                            appointment_data.setEmail(StringUtils.toString(appointment_dataMap.get("email")));
                            appointment_data.setName(StringUtils.toString(appointment_dataMap.get("name")));
                            appointment_data.setList_show_jobtime(StringUtils.toString(appointment_dataMap.get("list_show_jobtime")));
                            appointment_data.setCategorypcode(StringUtils.toString(appointment_dataMap.get("categorypcode")));
                            appointment_data.setJob_description(StringUtils.toString(appointment_dataMap.get("job_description")));
                            appointment_data.setTelephone(StringUtils.toString(appointment_dataMap.get("telephone")));
                            appointment_data.setAbility_label(StringUtils.toString(appointment_dataMap.get("ability_label")));
                            appointment_data.setSalary_style(StringUtils.toString(appointment_dataMap.get("salary_style")));
                            coupon.setAppointment_data(appointment_data);
                        }

                        coupon.setQueue_num(StringUtils.toInt(item.get("queue_num")));
                        coupon.setLng(StringUtils.toString(item.get("lng")));
                        coupon.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));
                        coupon.setAmount(StringUtils.toString(item.get("amount")));
                        coupon.setCitycode(StringUtils.toString(item.get("citycode")));
                        coupon.setTask_num(StringUtils.toInt(item.get("task_num"))+"");
                        coupon.setName(StringUtils.toString(item.get("name")));
                        coupon.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                        coupon.setEntered_num(StringUtils.toInt(item.get("entered_num"))+"");
                        coupon.setCouponsid(StringUtils.toInt(item.get("couponsid"))+"");
                        coupon.setLat(StringUtils.toString(item.get("lat")));
                        coupon.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
                        coupon.setAbility_label(StringUtils.toString(item.get("ability_label")));
                        coupon.setShare_num(StringUtils.toInt(item.get("share_num"))+"");
                        coupon.setAbility_name(StringUtils.toString(item.get("ability_name")));

                        // icon is a comma-separated list turned into one Picture per entry, e.g.
                        // "a.png,b.png" gives two. An empty string still splits into one empty
                        // entry, so one Picture with an empty icon is stored.
                        String icons = StringUtils.toString(item.get("icon"));
                        String[] iconarr = icons.split(",");
                        if (null != iconarr && iconarr.length > 0) {
                            List<Picture> iconList = new ArrayList<Picture>();
                            for (int j = 0; j < iconarr.length; j++) {
                                Picture picture = new Picture();
                                picture.setIcon(iconarr[j]);
                                iconList.add(picture);
                            }
                            coupon.setIconList(iconList);
                        }
                        coupon.setStarttime(StringUtils.toString(item.get("starttime")));
                        coupon.setSicon(StringUtils.toString(item.get("sicon")));
                        coupon.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));
                        coupon.setProvcode(StringUtils.toString(item.get("provcode")));
                        coupon.setContent(StringUtils.toString(item.get("content")));
                        coupon.setCreateid(StringUtils.toString(item.get("createid")));
                        coupon.setWage_unit(StringUtils.toInt(item.get("wage_unit"))+"");
                        coupon.setLimit_num(StringUtils.toInt(item.get("limit_num")));
                        coupon.setReceive_num(StringUtils.toInt(item.get("receive_num")));
                        coupon.setFromapp(StringUtils.toInt(item.get("fromapp"))+"");
                        coupon.setReading_num(StringUtils.toInt(item.get("reading_num"))+"");
                        coupons.add(coupon);
                    }
                    // The adapter receives the same list once all items of this page are added.
                    adapterTwo.updateData(coupons);

                } else {
                    // The failed page is undone so the next pull-up asks for it again: page 3
                    // failing sets pageNo back to 2, and the next pull-up requests 3.
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    Tools.showInfo(context, "网络请求失败！");
                }

            } else {
                // Same rollback when no response map arrived at all.
                if (pageNo > 1) {
                    pageNo--;
                }
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     * 清除所有消息
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages so no result, dialog or refresh message reaches the views after
        // the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It handles four message
     * codes: 1 stores and parses a response, 101 and 102 show and dismiss the dialog, and 104 ends
     * the pull indicator. Returning false lets the Handler's own handleMessage run afterwards.
     */
    private Handler handler = new Handler(new android.os.Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_QGJX_ZHI_DATA_HANDLE:
                        // Kept in the field because rewardResultHandle takes no argument.
                        qgjxZhiResult = (Map<String, Object>) msg.obj;
                        if (qgjxZhiResult != null) {
                            LogUtil.i(TAG, "勤工俭学列表：" + qgjxZhiResult.toString());
                        }
                        rewardResultHandle();
                        break;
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
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }

            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

}
