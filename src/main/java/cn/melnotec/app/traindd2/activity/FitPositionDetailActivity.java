/*
 * Shows a list of positions suited to the user, fetched with one GET request, and lets the user
 * step through further category codes with the 换一换 link. onCreate runs init, setData and
 * addListeners in that order. setData builds the dialog, lists and adapter that the handler,
 * listeners and loadData rely on, then fires the first request. loadData shows the loading dialog
 * through the handler and sends the query; the handler's case 1 stores the reply map in listResult
 * and calls listResultHandle, which refills positionList and appends category codes to ccodesList.
 * Clicking 换一换 picks the next three codes into mct_ccodes and requests again, while other buttons
 * open related pages.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.PositionNengo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.FitPositionListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 适合的岗位详情界面
 */
public class FitPositionDetailActivity extends BaseBackActivity {

    private static final String TAG = "FitPositionDetailActivity";

    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_huan_yi_huan)
    private TextView tv_huan_yi_huan;
    @ViewInject(R.id.lv_fit_position)
    private NoScrollListView lv_fit_position;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    /**
     * Created in setData; the handler's 101 and 102 cases call it directly, so it must exist
     * before any such message is handled.
     */
    private DialogLoad progressDialog;
    private boolean oprateLimitFlag = false;
    /**
     * Backing list shared with fitPositionListAdapter; listResultHandle clears and refills this
     * same instance rather than replacing it.
     */
    private List<PositionNengo> positionList;
    private FitPositionListAdapter fitPositionListAdapter;

    /**
     * Category codes from each response's categorylst, appended in arrival order; huanYiHuan takes
     * codes from it by index.
     */
    private List<String> ccodesList;
    /**
     * Holds the codes picked for the next 换一换 request; it is cleared on each click before
     * huanYiHuan fills it.
     */
    private List<String> codelist;

    @ViewInject(R.id.tv_more_position)
    private TextView tv_more_position;// 上千个岗位供你选择

    @ViewInject(R.id.btn_join_ability)
    private Button btn_join_ability;// 加入顶级职能

    @ViewInject(R.id.btn_join_club)
    private Button btn_join_club;// 加入创业团

    @ViewInject(R.id.btn_join_union)
    private Button btn_join_union;// 加入职业联盟

    /**
     * 从接口请求的数据
     */
    private Map<String, Object> listResult;

    /**
     * 适合岗位列表请求标识
     */
    private static final int REQUEST_GET_FIT_POSITION_LIST_HANDLE = 1;

    /* 主Handler */
    private Handler handler = new Handler(new Handler.Callback() {

        // Case 1 casts msg.obj to the reply map; 101 and 102 show or hide the dialog only when it
        // is not already in that state. Any exception, such as a failed cast, goes to
        // ExceptionUtil. Returning false lets the Handler's own handleMessage run as well.
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    /**
                     * 适合的岗位
                     */
                    case REQUEST_GET_FIT_POSITION_LIST_HANDLE:
                        // A null obj is allowed here: listResultHandle then shows the network hint
                        // instead of updating the list.
                        listResult = (Map<String, Object>) msg.obj;
                        if(listResult != null){
                            LogUtil.i(TAG, "适合职位：" + listResult.toString());
                        }
                        listResultHandle();
                        break;
                    // 显示加载框
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    // 隐藏加载框
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup exceptions are passed to ExceptionUtil, so a failure part way leaves the later
        // steps, such as addListeners, unrun.
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.activity_fit_position_detail);
            /**
             * 初始化activity的基本工具配置
             */
            init();

            // Must precede addListeners, which uses fitPositionListAdapter and codelist created in
            // setData.
            setData();

            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            tv_title.setText("适合的岗位");
            // Created before loadData runs, because loadData posts message 101 whose handling
            // calls progressDialog.show().
            progressDialog = new DialogLoad(context);
            positionList = new ArrayList<>();
            ccodesList = new ArrayList<>();
            codelist = new ArrayList<>();
            fitPositionListAdapter = new FitPositionListAdapter(context, positionList);
            lv_fit_position.setAdapter(fitPositionListAdapter);
            // The first request goes out with mct_ccodes still empty, so no mct_ccodes parameter
            // is sent.
            loadData(REQUEST_GET_FIT_POSITION_LIST_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //返回
                    finish();
                }
            });

            // 换一换
            tv_huan_yi_huan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clearing first makes huanYiHuan collect a fresh batch instead of adding to
                    // the previous three.
                    codelist.clear();
                    huanYiHuan(ccodesList);
                    // isCanHuan is false when ccodesList holds three or fewer codes, so the toast
                    // is shown and no request is made.
                    if(isCanHuan) {
                        loadData(REQUEST_GET_FIT_POSITION_LIST_HANDLE);
                    } else {
                        Tools.showInfo(context, "没有更多适合的岗位了");
                    }
                }
            });

            /**
             * 点击item事件
             */
            fitPositionListAdapter.setOnItemClickListener(new FitPositionListAdapter.OnItemClickListener() {

                @Override
                public void ItemClickListener(PositionNengo positionNengo, int position) {
                    Bundle bundle = new Bundle();
                    // Only items carrying appointmentData open the next page; other items ignore
                    // the click.
                    if (positionNengo != null) {
                        if (positionNengo.getAppointmentData() != null) {
                            String couponid = positionNengo.getAppointmentData().getCoupons_id();

                            // The coupon id, already turned into text in listResultHandle, is the
                            // only field set on this Coupon.
                            Coupon coupon = new Coupon();
                            coupon.setCouponsid(couponid);
                            bundle.putSerializable("coupon", coupon);
                            bundle.putString("winrate", positionNengo.getWinrate());
                            if("http://api-test.example/".equals("http://api.example/")) {
                                bundle.putString("pcode", "107300");
                            } else {
                                bundle.putString("pcode", "108300");
                            }
                            enterPage(PindezhunPinLeiListActivity.class, bundle);
                        }
                    }
                }
            });

            /**
             * 点击上千个岗位供你选择
             */
            tv_more_position.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each navigation button does nothing when isSoFastClick reports a click too
                    // soon after the last one.
                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        enterPage(ShiXiXiaoZhaoPinListActivity.class, bundle);
                    }
                }
            });

            /**
             * 点击加入顶级职能
             */
            btn_join_ability.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        enterPage(MainAbilityGoUpActivity.class, bundle);
                    }
                }
            });

            /**
             * 点击加入创业团
             */
            btn_join_club.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        // The target page receives the title 创业团 through the bundle; the union
                        // button passes 职业联盟 the same way.
                        bundle.putString("title", "创业团");
                        enterPage(AllClubsOrMyClubsActivity.class, bundle);
                    }
                }
            });

            /**
             * 点击加入职业联盟
             */
            btn_join_union.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!isSoFastClick()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "职业联盟");
                        enterPage(MainUnionListActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 数据加载
     *
     * @param flag
     */
    private void loadData(int flag) {
        // A new HttpUtils is made for every call, with a short cache expiry of 500 for the current
        // request.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();

        switch (flag) {
            case REQUEST_GET_FIT_POSITION_LIST_HANDLE:
                // The dialog is shown via a handler message before sending; listResultHandle later
                // hides it through message 102.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode",biz.getUcode());
                if("http://api-test.example/".equals("http://api.example/")) {
                    params.addQueryStringParameter("pcode", "107300");
                } else {
                    params.addQueryStringParameter("pcode", "108300");
                }
                // mct_ccodes is sent only once huanYiHuan has built it through getMct_ccodes.
                if (StringUtils.isNotEmpty(mct_ccodes)) {
                    params.addQueryStringParameter("mct_ccodes", mct_ccodes);
                }
                // The reply is delivered to handler with REQUEST_GET_FIT_POSITION_LIST_HANDLE,
                // which routes it to listResultHandle.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_FIT_POSITION_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_FIT_POSITION_LIST_HANDLE));
                break;
        }
    }

    /**
     * Only huanYiHuan changes this flag; the 换一换 click handler reads it after calling huanYiHuan.
     */
    private boolean isCanHuan = false;
    /**
     * Index in ccodesList of the last code taken. Starting at 2 makes the first pick index 3, and
     * it only grows, so each code is picked at most once.
     */
    private int currentIndex = 2;
    /**
     * Comma-joined codes from the last full batch of three; it keeps its value when a later batch
     * comes up short.
     */
    private String mct_ccodes = "";
    /**
     * Turns listResult into PositionNengo items for the adapter and appends the category codes for
     * 换一换. It runs once per reply, from the handler's case 1.
     */
    private void listResultHandle() {
        try {
            // Reset here and not set in this class's shown paths.
            oprateLimitFlag = false;
            if (progressDialog != null && progressDialog.isShowing()) {
                // The hide is queued as a message, so the dialog closes after this method returns.
                handler.sendEmptyMessage(102);
            }
            if (listResult != null && !"".equals(listResult)) {

                // The code is compared with the string "200"; any other value, including a
                // non-string 200, skips the update and leaves the list as it was.
                if (listResult != null && "200".equals(listResult.get("code"))) {

                    // A missing data map throws here before positionList.clear(), so the old list
                    // stays and the exception goes to ExceptionUtil.
                    Map<String, Object> data = (Map<String, Object>) listResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("suitAppoint_list");
                    List<Map<String, Object>> categorylst = (List<Map<String, Object>>) data.get("categorylst");

                    // positionList, which the adapter was built on, is cleared and refilled; an
                    // empty or missing suitAppoint_list leaves it empty.
                    positionList.clear();
                    // Each entry's top-level fields are copied as text; appointment_id is passed
                    // through StringUtils.toInt before being turned back into text.
                    if (list != null && list.size() > 0) {
                        for (int index = 0; index < list.size(); index++) {
                            Map<String, Object> map = list.get(index);
                            Map<String, Object> appointmentdata = (Map<String, Object>) map.get("appointmentData");
                            PositionNengo positionNengo = new PositionNengo();
                            positionNengo.setABILITY_VALUE(StringUtils.toString(map.get("ABILITY_VALUE")));
                            positionNengo.setNAME(StringUtils.toString(map.get("NAME")));
                            positionNengo.setABILITY_LABEL(StringUtils.toString(map.get("ABILITY_LABEL")));
                            positionNengo.setWinrate(StringUtils.toString(map.get("winrate")));
                            positionNengo.setAppointment_id(StringUtils.toInt(map.get("appointment_id")) + "");
                            positionNengo.setMat_ratio(StringUtils.toString(map.get("mat_ratio")));
                            positionNengo.setCODE(StringUtils.toString(map.get("CODE")));

                            // Nested appointment fields go into a second PositionNengo attached as
                            // appointmentData; the item click handler later reads its coupons_id.
                            if (appointmentdata != null) {
                                PositionNengo appointmentDataBean = new PositionNengo();
                                appointmentDataBean.setEndtime(StringUtils.toString(appointmentdata.get("endtime")));
                                appointmentDataBean.setCoupons_id(StringUtils.toInt(appointmentdata.get("coupons_id")) + "");
                                appointmentDataBean.setAbility_name(StringUtils.toString(appointmentdata.get("ability_name")));
                                appointmentDataBean.setStarttime(StringUtils.toString(appointmentdata.get("starttime")));
                                appointmentDataBean.setLink(StringUtils.toString(appointmentdata.get("link")));
                                appointmentDataBean.setRelease_city(StringUtils.toString(appointmentdata.get("release_city")));
                                appointmentDataBean.setCode(StringUtils.toString(appointmentdata.get("code")));
                                appointmentDataBean.setType(StringUtils.toInt(appointmentdata.get("type")) + "");
                                appointmentDataBean.setComp_name(StringUtils.toString(appointmentdata.get("comp_name")));
                                appointmentDataBean.setAbility_value(StringUtils.toString(appointmentdata.get("ability_value")));
                                appointmentDataBean.setWork_address(StringUtils.toString(appointmentdata.get("work_address")));
                                appointmentDataBean.setQualification(StringUtils.toString(appointmentdata.get("qualification")));
                                appointmentDataBean.setSalary_unit(StringUtils.toString(appointmentdata.get("salary_unit")));
                                appointmentDataBean.setJob_name(StringUtils.toString(appointmentdata.get("job_name")));
                                appointmentDataBean.setSalary_range(StringUtils.toInt(appointmentdata.get("salary_range")) + "");
                                appointmentDataBean.setEmail(StringUtils.toString(appointmentdata.get("email")));
                                appointmentDataBean.setName(StringUtils.toString(appointmentdata.get("name")));
                                appointmentDataBean.setList_show_jobtime(StringUtils.toString(appointmentdata.get("list_show_jobtime")));
                                appointmentDataBean.setAppointment_id(StringUtils.toInt(appointmentdata.get("appointment_id")) + "");
                                appointmentDataBean.setCategorypcode(StringUtils.toString(appointmentdata.get("categorypcode")));
                                appointmentDataBean.setJob_description(StringUtils.toString(appointmentdata.get("job_description")));
                                appointmentDataBean.setTelephone(StringUtils.toString(appointmentdata.get("telephone")));
                                appointmentDataBean.setCategoryccode(StringUtils.toString(appointmentdata.get("categoryccode")));
                                appointmentDataBean.setAbility_label(StringUtils.toString(appointmentdata.get("ability_label")));
                                positionNengo.setAppointmentData(appointmentDataBean);
                            }

                            positionList.add(positionNengo);
                        }
                    }

                    // Codes are appended, not replacing earlier ones: two replies with 4 and 3
                    // categories leave ccodesList with 7 codes, which huanYiHuan can step through.
                    if (categorylst != null && categorylst.size() > 0) {
                        for (int index = 0; index < categorylst.size(); index ++) {
                            Map<String, Object> map = categorylst.get(index);
                            ccodesList.add(StringUtils.toString(map.get("CODE")));
                        }
                    }
                    // positionList is both the adapter's list and the argument here, so the
                    // adapter gets the refilled instance.
                    fitPositionListAdapter.updateData(positionList);
                }

            } else {
                // Reached when no reply map was delivered.
                Tools.showInfo(context, "请检查网络");
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 换一换
     * @param ccodesList
     */
    private void huanYiHuan(List<String> ccodesList) {
        // Takes codes after currentIndex until codelist holds three, recursing once per code. With
        // 10 codes and currentIndex 2 it takes indices 3, 4 and 5, leaves currentIndex at 5 and
        // joins them into mct_ccodes. Two clicks later only index 9 remains, so codelist ends with
        // one code, getMct_ccodes is not called, and the previous mct_ccodes is sent again.
        try{
            if (ccodesList.size() > 3) {
                isCanHuan = true;
                // Stops the recursion once the last index has been taken, whether or not codelist
                // reached three.
                if (ccodesList.size()-1 > currentIndex) {
                    codelist.add(ccodesList.get(currentIndex+1));
                    currentIndex ++;
                    // Fewer than three codes so far: recurse to take the next index; exactly three
                    // triggers the join.
                    if(codelist.size() < 3) {
                        huanYiHuan(ccodesList);
                    } else {
                        getMct_ccodes(codelist);
                    }
                }
            } else {
                // Three or fewer codes in total disables 换一换, whatever currentIndex holds.
                isCanHuan = false;
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 将分类编码拼接成以逗号分隔的请求参数
     * @param codelist
     */
    private void getMct_ccodes(List<String> codelist) {
        try{
            // Reset before joining so each call builds the value from scratch; an empty list
            // leaves it empty.
            mct_ccodes = "";
            for (int i = 0; i < codelist.size(); i ++) {
                // Every code but the last is followed by a comma: ["a", "b", "c"] becomes "a,b,c".
                if(i < codelist.size() -1 ) {
                    mct_ccodes += codelist.get(i) + ",";
                } else {
                    mct_ccodes += codelist.get(i);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages such as 101, 102 and late replies so none reach the dialog or list
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
