/*
 * Lists the daily-report entries of one club and routes each tapped entry to a follow-up page.
 * setData reads the Club from the launching intent, sets up the list and adapter, then calls
 * loadData. loadData issues a GET through xUtils with a MyHttpRequestCallBack built from the
 * handler and the request flag. The handler's case for that flag stores msg.obj in couponsResult
 * and calls couponsResultHandle, which rebuilds couponsList as Coupon objects. The club's
 * identitys value decides both whether the "sent by me" button shows and where a tapped entry
 * leads. Pages opened for result with code 4097 trigger a reload when they return.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RiBaoRewardListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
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
 * 类描述：日报列表
 */
public class RiBaoRewardListActivity extends BaseBackActivity {
    private static final String TAG = "RiBaoRewardListActivity";
    /**
     * This is both the request flag given to the callback and the handler's message code for the
     * list response, so the two uses must stay equal.
     */
    private static final int REQUEST_RI_BAO_LIST_RESULT_HANDLE = 1;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.lv_ribao_list)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView taken from the pull-to-refresh wrapper. The adapter is set on this view, not
     * on the wrapper.
     */
    private ListView lv_ribao_list;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * Last response map delivered through the handler. It is null when msg.obj was null, and
     * couponsResultHandle reads it.
     */
    private Map<String, Object> couponsResult;
    /**
     * One list instance shared with the adapter from setData onward. It is cleared and refilled in
     * place on every load.
     */
    private List<Coupon> couponsList;
    private RiBaoRewardListAdapter rewardListAdapter;
    /**
     * Club passed in by the caller. Its club id and identitys feed the request, the adapter and
     * the click routing, so setData must assign it before loadData runs.
     */
    private Club info;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(Bundle savedInstanceState) {
        // setData creates rewardListAdapter, so addListeners must run after it to attach the item
        // listener.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_ri_bao_list);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void setData() {
        try {
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    info = (Club) bundle.getSerializable("info");
                }
            }
            tv_title.setText("日报");
            // Identitys "1" hides the "sent by me" button, and the same value later routes taps to
            // the check list. Any other value shows the button as plain text with its background
            // removed.
            if("1".equals(info.getIdentitys())){
                btn_right.setVisibility(View.GONE);
            }else{
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setBackground(null);
                btn_right.setText("我发出的");
            }
            // 关闭上拉和下拉
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            lv_ribao_list = pullToRefreshListView.getRefreshableView();
            couponsList = new ArrayList<>();
            rewardListAdapter = new RiBaoRewardListAdapter(context, couponsList,info.getIdentitys());
            lv_ribao_list.setAdapter(rewardListAdapter);
            // 加载数据
            loadData(REQUEST_RI_BAO_LIST_RESULT_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners()
    {
        try{
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            //-----我发出的日报
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSoFastClick())
                        return;
                    Bundle bundle = new Bundle();
                    // frompage "2" marks the check list as opened from this button. The item path
                    // below opens it with "1" plus a couponsid.
                    bundle.putString("frompage", "2");
                    enterPage(RiBaoCheckListActivity.class, bundle);
                }
            });
            //--------适配器中日报项事件监听-----------//
            rewardListAdapter.setOnItemClickListener(new RiBaoRewardListAdapter.OnItemClickListener() {
                @Override
                public void itemBtnClickListener(int position,Coupon c) {
                    if (isSoFastClick())
                        return;
                    Bundle bundle = new Bundle();
                    // Routing order: identitys "1" opens the check list for the coupon. Otherwise
                    // an entry whose isFetched is "1" opens the edit page with its club id.
                    // Otherwise a detail page is chosen by category code. Only that last group is
                    // opened for result.
                    if("1".equals(info.getIdentitys())) {
                        bundle.putString("frompage", "1");
                        bundle.putString("couponsid",c.getCouponsid());
                        enterPage(RiBaoCheckListActivity.class, bundle);
                    }
                    //其它【福利】：已领取
                    else if("1".equals(c.getIsFteched())){
                        bundle.putString("couponsid",c.getCouponsid());
                        bundle.putString("clubsid",info.getClubId());
                        enterPage(UserRiBaoEditActivity.class, bundle);
                    }
                    //测试服务器
                    else if("http://api-test.example/".equals("http://api.example/")) {
                        if("107600".equals(c.getCategorypcode())){
                            bundle.putString("couponsid",c.getCouponsid());
                            bundle.putString("categorypcode",c.getCategorypcode());
                            // Request code 4097 is the value onActivityResult checks before
                            // reloading the list.
                            enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle, 4097);
                        }
                        else if("107300".equals(c.getCategorypcode())){
                            bundle.putSerializable("couponIntent",c);
                            enterPageForResult(PinDeZhunDetailActivity.class,bundle, 4097);
                        }else{
                            bundle.putSerializable("couponIntent",c);
                            enterPageForResult(ShiJianRewardDetailActivity.class,bundle, 4097);
                        }
                    }
                    //正式服务器
                    else{
                        if("108500".equals(c.getCategorypcode())){
                            bundle.putString("couponsid",c.getCouponsid());
                            bundle.putString("categorypcode",c.getCategorypcode());
                            enterPageForResult(ProfessionalExperienceDetailActivity.class,bundle, 4097);
                        }
                        else if("108300".equals(c.getCategorypcode())){
                            bundle.putSerializable("couponIntent",c);
                            enterPageForResult(PinDeZhunDetailActivity.class,bundle, 4097);
                        }else{
                            bundle.putSerializable("couponIntent",c);
                            enterPageForResult(ShiJianRewardDetailActivity.class,bundle, 4097);
                        }
                    }
                }
            });
        }catch (Exception e){
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 初始化数据
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // xUtils caches GET responses for 1000 ms here, so a reload repeated within a second can
        // return the cached result.
        http.configCurrentHttpCacheExpiry(1000);
        // 设置请求参数
        RequestParams params = RequestUtils.getRequestParams();
        // Only the list flag is handled. Any other flag sends no request.
        switch (flag) {
            case REQUEST_RI_BAO_LIST_RESULT_HANDLE:
                handler.sendEmptyMessage(101);
                //企业（俱乐部）加载日报[复查]列表-福利
                params.addQueryStringParameter("clubsid",info.getClubId());//分子企业ID
                params.addQueryStringParameter("identitys",info.getIdentitys());
                params.addQueryStringParameter("ucode",biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANY_CLUB_CHECK_ON_LIST_URL,params, new MyHttpRequestCallBack(handler, flag));
                break;
        }
    }

    protected void couponsResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            // A null response shows the no-network image. A response whose code is not the string
            // "200" shows the load-failure text instead.
            if (couponsResult != null && !"".equals(couponsResult)) {
                if ("200".equals(couponsResult.get("code"))) {
                    // The previous rows are cleared and the adapter is refreshed before parsing,
                    // so old entries disappear even if the parsing below throws.
                    if (couponsList != null && couponsList.size() > 0) {
                        couponsList.clear();
                        rewardListAdapter.updateData(couponsList);
                    }
                    // Each element of "data" is a map keyed by server column names. Numeric fields
                    // pass through StringUtils.toInt, and most are stored back as text; for
                    // example, COUPONID 12 becomes couponsid "12".
                    List<Map<String, Object>> listData = (List<Map<String, Object>>) couponsResult.get("data");
                    for (int i = 0; i < listData.size(); i++) {
                        Map<String, Object> mGoodsMap = listData.get(i);
                        Coupon coupon=new Coupon();
                        int type= StringUtils.toInt(mGoodsMap.get("TYPE"));
                        coupon.setType(type);
                        coupon.setIstop(""+ StringUtils.toInt(mGoodsMap.get("ISTOP")));
                        coupon.setReading_num(""+ StringUtils.toInt(mGoodsMap.get("READING_NUM")));
                        coupon.setSicon(StringUtils.toString(mGoodsMap.get("SICON")));
                        coupon.setProvcode(StringUtils.toString(mGoodsMap.get("PROVCODE")));
                        coupon.setRedpackettype(""+ StringUtils.toInt(mGoodsMap.get("REDPACKET_TYPE")));
                        coupon.setCreatetime(StringUtils.toString(mGoodsMap.get("CREATETIME")));
                        coupon.setExchange_num(""+ StringUtils.toInt(mGoodsMap.get("EXCHANGE_NUM")));
                        coupon.setCategorypcode(StringUtils.toString(mGoodsMap.get("CATEGORYPCODE")));
                        coupon.setIcon(StringUtils.toString(mGoodsMap.get("ICON")));
                        coupon.setLink(StringUtils.toString(mGoodsMap.get("LINK")));
                        coupon.setContent(StringUtils.toString(mGoodsMap.get("CONTENT")));
                        coupon.setShare_num(""+ StringUtils.toInt(mGoodsMap.get("SHARE_NUM")));
                        coupon.setIsdel(""+ StringUtils.toInt(mGoodsMap.get("ISDEL")));
                        coupon.setLimit_num(StringUtils.toInt(mGoodsMap.get("LIMIT_NUM")));
                        coupon.setIspulic(""+ StringUtils.toInt(mGoodsMap.get("ISPUBLIC")));
                        coupon.setCouponsid(""+StringUtils.toInt(mGoodsMap.get("COUPONID")));
                        coupon.setEntered_num(""+ StringUtils.toInt(mGoodsMap.get("ENTERED_NUM")));
                        coupon.setCode(StringUtils.toString(mGoodsMap.get("CODE")));
                        coupon.setDaygrant_time(StringUtils.toString(mGoodsMap.get("DAYGRANT_TIME")));
                        coupon.setName(StringUtils.toString(mGoodsMap.get("NAME")));
                        coupon.setScore(""+ StringUtils.toInt(mGoodsMap.get("SCORE")));
                        coupon.setMarketing_num(""+ StringUtils.toInt(mGoodsMap.get("MARKETING_NUM")));
                        coupon.setAverage_score(""+ StringUtils.toInt(mGoodsMap.get("AVERAGE_SCORE")));
                        coupon.setLng(StringUtils.toString(mGoodsMap.get("LNG")));
                        coupon.setCategoryname(StringUtils.toString(mGoodsMap.get("CATEGORYNAME")));
                        coupon.setAge_stages(StringUtils.toString(mGoodsMap.get("AGE_STAGES")));
                        coupon.setStarttime(StringUtils.toString(mGoodsMap.get("STARTTIME")));
                        coupon.setAmount(""+ StringUtils.toInt(mGoodsMap.get("AMOUNT")));
                        coupon.setCitycode(StringUtils.toString(mGoodsMap.get("CITYCODE")));
                        coupon.setGuanka_num(""+ StringUtils.toInt(mGoodsMap.get("GUANKA_NUM")));
                        coupon.setLat(StringUtils.toString(mGoodsMap.get("LAT")));
                        coupon.setReceive_num(StringUtils.toInt(mGoodsMap.get("RECEIVE_NUM")));
                        coupon.setModel(StringUtils.toInt(mGoodsMap.get("MODEL")));
                        coupon.setPlatform(""+ StringUtils.toInt(mGoodsMap.get("PLATFORM")));
                        coupon.setCreateid(StringUtils.toString(mGoodsMap.get("CREATEID")));
                        coupon.setDaylimit_num(StringUtils.toInt(mGoodsMap.get("DAYLIMIT_NUM")));
                        coupon.setEndtime(StringUtils.toString(mGoodsMap.get("ENDTIME")));
                        coupon.setTournament_num(StringUtils.toString(mGoodsMap.get("TOURNAMENT_NUM")));
                        coupon.setTask_num(""+ StringUtils.toInt(mGoodsMap.get("TASK_NUM")));
                        coupon.setIsshow(""+ StringUtils.toInt(mGoodsMap.get("ISSHOW")));
                        // This flag, later read by the click routing, is the only field read with
                        // a lower-case key.
                        coupon.setIsFteched(""+ StringUtils.toInt(mGoodsMap.get("isFetched")));
                        couponsList.add(coupon);
                    }
                    LogUtil.i(TAG, "考勤列表数据条数：" + couponsList.size());
                    // With at least one row the adapter is refreshed. With none, the empty-state
                    // message is shown instead.
                    if (couponsList.size() > 0)
                        rewardListAdapter.updateData(couponsList);
                    else
                        listViewEmptyUtils.setEmptyTextAndImage("暂时还没有数据哦！", R.drawable.no_data);
                }else
                    listViewEmptyUtils.setEmptyTextAndImage("加载数据失败！", R.drawable.no_data);
            } else
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 从详情页返回后刷新列表
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 4097, used when opening the detail pages above, causes a reload.
        if (requestCode == 4097) {//列表按钮去领取回来更新
            LogUtil.i(TAG, "列表按钮去领取回来更新");
                // A reload runs the same GET as the first load and rebuilds the whole list.
                loadData(REQUEST_RI_BAO_LIST_RESULT_HANDLE);
        }
    }

    /**
     * 消息处理对象
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_RI_BAO_LIST_RESULT_HANDLE:// 获取日报数据
                        // The cast assumes msg.obj is the response map or null. A null value still
                        // reaches couponsResultHandle, which then shows the no-network image.
                        couponsResult = (Map<String, Object>) msg.obj;
                        if (couponsResult != null)
                            LogUtil.i(TAG, "日报列表：" + couponsResult.toString());
                        couponsResultHandle();
                        break;
                    case 104:// 结束刷新
                        // Message 104 ends the pull-to-refresh animation on the wrapper.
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
    protected void onDestroy() {
        // Clearing every pending message and callback keeps a late response from updating the
        // views of a destroyed activity.
        super.onDestroy();
        //Activity关闭时删除所有消息
        handler.removeCallbacksAndMessages(null);
    }
}
