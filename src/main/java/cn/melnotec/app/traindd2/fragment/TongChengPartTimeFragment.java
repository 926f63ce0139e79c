/*
 * Loads one list of task listings, parsed into Coupon objects, for the selected city and shows
 * them in a pull-to-refresh list whose pull gestures are turned off. setData builds the adapter
 * over the shared coupons list and fires a single POST through loaddata. The xUtils callback posts
 * the reply to the handler under REQUEST_PREPAY_REWARD_DATA_HANDLEB, and rewardResultHandle turns
 * each row into a Coupon, replacing the list's earlier contents. Tapping an item opens
 * ProfessionalExperienceListActivity with that coupon and its category codes. Handler codes 101,
 * 102 and 104 show the loading dialog, hide it, and end the refreshing state.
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
import cn.melnotec.app.traindd2.adapter.SixSortRewardListAdapter;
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
 * 同程分页 企业兼职界面
 */
public class TongChengPartTimeFragment extends BaseFragment {


    private static final String TAG = "TongChengPartTimeFragment";
    /**
     * Serves both as loaddata's selector and as the Message.what of the reply, so it must not
     * equal 101, 102 or 104.
     */
    private static final int REQUEST_PREPAY_REWARD_DATA_HANDLEB = 1;
    @ViewInject(R.id.lv_pulltorefreshlistview)
    private  PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    /**
     * The raw reply map from the last request. The handler sets it before rewardResultHandle reads
     * it.
     */
    private Map<String, Object> prepayRewardResult;
    private SixSortRewardListAdapter adapter;
    private ListViewEmptyUtils listViewEmptyUtils;
    private DialogLoad progressDialog;
    /**
     * A list shared with the adapter, emptied and refilled on each successful reply rather than
     * appended to.
     */
    private List<Coupon> coupons;

    /**
     * 界面创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_tong_cheng_part_time, container, false);
            // 第一步初始化界面
            init();
            // 第二步处理数据,添加界面监听
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        // The list mode is DISABLED and no refresh listener is set, so the request made here when
        // the view is created is the only one.
        try {
            getArguments();
            progressDialog=new DialogLoad(context);
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            listViewEmptyUtils=new ListViewEmptyUtils(context,pullToRefreshListView);
            coupons = new ArrayList<Coupon>();
            listView = pullToRefreshListView.getRefreshableView();
            // The adapter holds the same coupons instance, so clearing and refilling it in
            // rewardResultHandle changes what the list shows.
            adapter=new SixSortRewardListAdapter(context,coupons,"0");
            listView.setAdapter(adapter);
            loaddata(REQUEST_PREPAY_REWARD_DATA_HANDLEB);
            // Puts the list into its refreshing state, which the 104 message from
            // rewardResultHandle ends.
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    // 增加监听方法
    @Override
    protected void addListeners() {
        try {
            adapter.setOnItemClickListener(new SixSortRewardListAdapter.OnItemClickListener() {
                @Override
                public void itemClickListener(int position, Coupon coupon) {
                    /**跳转职业体验列表页*/
                    Bundle bundle=new Bundle();
                    // The whole Coupon goes to the next page as a Serializable extra under
                    // "coupon".
                    bundle.putSerializable("coupon",coupon);
                    // The two literals compared here differ, so pcode is always "108500", the same
                    // categorypcode that loaddata sends.
                    if("http://test.api.example/".equals("http://prod.api.example/")){
                        bundle.putString("pcode","107600");
                    }else{
                        bundle.putString("pcode","108500");
                    }
                    // ccode comes from the categoryccode that rewardResultHandle parsed for the
                    // tapped coupon.
                    bundle.putString("ccode",coupon.getCategoryccode());
                    enterPage(ProfessionalExperienceListActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds and sends a request for the given flag. Only REQUEST_PREPAY_REWARD_DATA_HANDLEB has a
     * case, so any other flag builds params but sends nothing.
     */
    private void loaddata(int flag) {
        // 加载网络
        HttpUtils http = new HttpUtils();
        // 设置缓存过期时间5秒
        http.configCurrentHttpCacheExpiry(5000);
        // 设置参数
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
                // The dialog is raised through the handler before the request, and the 102 that
                // rewardResultHandle sends later dismisses it.
                handler.sendEmptyMessage(101);
                // ucode is added only when the current user has a non-empty one. Otherwise the
                // parameter is left out of the body.
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addBodyParameter("ucode", biz.getUcode());
                }
                params.addBodyParameter("sortby", "0");
                // This is the same literal comparison as in the click handler, so categorypcode is
                // "108500" here as well.
                if("http://test.api.example/".equals("http://prod.api.example/")) {
                    params.addBodyParameter("categorypcode", "107600");
                }else {
                    params.addBodyParameter("categorypcode", "108500");
                }
                // As in the member list, the city filter is left out when the selected city name
                // is the nationwide value.
                if (!"全国".equals(biz.getCityname())) {
                    params.addBodyParameter("citycode", biz.getCitycode());
                }
                params.addBodyParameter("type", "2");
                params.addBodyParameter("endType", "1");
                //悬赏列表
                http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_PREPAY_REWARD_DATA_HANDLEB));
                LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL));
                break;
            default:
                break;
        }
    }

    /**
     * 请求返回值处理
     */
    @SuppressWarnings("unchecked")
    private void rewardResultHandle() {
        try {
            // The dialog and refresh state are closed first, so they end even if the parsing below
            // throws.
            handler.sendEmptyMessage(102);
            handler.sendEmptyMessage(104);
            if (prepayRewardResult != null && !"".equals(prepayRewardResult)) {
                // This endpoint reports success as "200". Any other code shows a toast and leaves
                // the current rows in place.
                if ("200".equals(prepayRewardResult.get("code"))) {
                    Map<String, Object> page = (Map<String, Object>) prepayRewardResult.get("data");
                    // Old coupons are dropped so the reply replaces the list rather than extending
                    // it. The raw map is cleared too, but page already holds a reference to the
                    // data map it needs.
                    if (coupons.size() > 0 && coupons != null) {
                        coupons.clear();
                        prepayRewardResult.clear();
                    }

                    // total only chooses the empty-view message. The rows themselves come from
                    // ClubCouponList.
                    int total = StringUtils.toInt(page.get("total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> couponsList = (List<Map<String, Object>>) page.get("ClubCouponList");
                    for (int i = 0; i < couponsList.size(); i++) {
                        Map<String, Object> map = couponsList.get(i);
                        Coupon coupon = new Coupon();
                        // Numeric fields go through StringUtils.toInt. Setters that take strings
                        // get the number turned back with + "", so a share_num of 12 is stored as
                        // "12".
                        int object_type = StringUtils.toInt(map.get("object_type"));
                        int type = StringUtils.toInt(map.get("type"));
                        coupon.setObject_type(object_type);
                        coupon.setType(type);
                        coupon.setIstop(StringUtils.toInt(map.get("istop")) + "");
                        coupon.setEndtime(StringUtils.toString(map.get("endtime")));
                        coupon.setModel(StringUtils.toInt(map.get("model")));
                        coupon.setQueue_num(StringUtils.toInt(map.get("queue_num")));
                        coupon.setLat(StringUtils.toString(map.get("lat")));
                        coupon.setLng(StringUtils.toString(map.get("lng")));
                        coupon.setIsReceived(StringUtils.toInt(map.get("isReceived")));
                        coupon.setDaygrant_time(StringUtils.toString(map.get("daygrant_time")));
                        coupon.setCompname(StringUtils.toString(map.get("compname")));
                        coupon.setNickname(StringUtils.toString(map.get("nickname")));
                        coupon.setAmount(StringUtils.toString(map.get("amount")));
                        coupon.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
                        coupon.setName(StringUtils.toString(map.get("name")));
                        coupon.setAppStarttime(StringUtils.toString(map.get("appStarttime")));
                        coupon.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
                        coupon.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
                        coupon.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");
                        coupon.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");
                        coupon.setShare_num(StringUtils.toInt(map.get("share_num")) + "");
                        String icons = StringUtils.toString(map.get("icon"));
                        // icon holds comma-separated image entries. For example, "a.png,b.png"
                        // yields two Picture objects in that order.
                        String[] iconarr = icons.split(",");
                        if (iconarr != null && iconarr.length > 0) {
                            List<Picture> iconList = new ArrayList<Picture>();
                            for (int j = 0; j < iconarr.length; j++) {
                                Picture picture = new Picture();
                                picture.setIcon(iconarr[j]);
                                iconList.add(picture);
                            }
                            coupon.setIconList(iconList);
                        }
                        coupon.setAppEndtime(StringUtils.toString(map.get("appEndtime")));
                        coupon.setIsDayreceived(StringUtils.toString(map.get("isDayreceived")));
                        coupon.setStarttime(StringUtils.toString(map.get("starttime")));
                        coupon.setAppSalary(StringUtils.toString(map.get("appSalary")));
                        coupon.setAppCity(StringUtils.toString(map.get("appCity")));
                        coupon.setIsQueue(StringUtils.toInt(map.get("isQueue")));
                        coupon.setSicon(StringUtils.toString(map.get("sicon")));
                        coupon.setWage_unit(StringUtils.toString(map.get("wage_unit")));
                        coupon.setDaylimit_num(StringUtils.toInt(map.get("daylimit_num")));
                        coupon.setAppName(StringUtils.toString(map.get("appName")));
                        coupon.setContent(StringUtils.toString(map.get("content")));
                        coupon.setIsUsing(StringUtils.toInt(map.get("isUsing")));
                        coupon.setLimit_num(StringUtils.toInt(map.get("limit_num")));
                        coupon.setReceive_num(StringUtils.toInt(map.get("receive_num")));
                        coupon.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");
                        coupon.setDayReceived_num(StringUtils.toInt(map.get("dayReceived_num")));
                        coupon.setActivity_id(StringUtils.toInt(map.get("activity_id")) + "");
                        //处理关卡
                        List<Map<String, Object>> touranmentRequirement = (List<Map<String, Object>>) map.get("touranmentRequirement");
                        // Only the first entry of touranmentRequirement is read. When it is null
                        // or empty, the tournament fields stay unset.
                        if (touranmentRequirement != null && touranmentRequirement.size() > 0) {
                            Map<String, Object> tourMap = touranmentRequirement.get(0);
                            coupon.setTournament_name(StringUtils.toString(tourMap.get("tournament_name")));
                            coupon.setTournament_share_num(StringUtils.toInt(tourMap.get("tournament_share_num")));
                            coupon.setTournament_apply_num(StringUtils.toInt(tourMap.get("tournament_apply_num")));
                            coupon.setComplete_guanka_num(StringUtils.toInt(tourMap.get("complete_guanka_num")));
							coupon.setTournament_id(StringUtils.toInt(tourMap.get("tournament_id"))+"");
                        }
                        coupons.add(coupon);
                    }
                    // Passes the refilled list to the adapter so the rows are redrawn.
                    adapter.updateData(coupons);
                } else {
                    Tools.showInfo(context, "网络请求失败！");
                }
            } else {
                // A null reply is reported as a network problem, and the list keeps its earlier
                // rows.
                Tools.showInfo(context, "网络不给力啊！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    // handle处理
    private Handler handler = new Handler() {
        // Handles the reply and UI codes on the handler's thread. Both dialog cases check
        // isShowing, so duplicate show or hide messages do no harm.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {

                    // 悬赏列表请求返回结果
                    case REQUEST_PREPAY_REWARD_DATA_HANDLEB:
                        // Stores the reply for rewardResultHandle. That method runs even when the
                        // reply is null, so the network toast still appears.
                        prepayRewardResult = (Map<String, Object>) msg.obj;
                        if(prepayRewardResult != null){
                            LogUtil.i(TAG,"企业实践奖列表："+prepayRewardResult.toString());
                        }
                        rewardResultHandle();
                        break;

                    //弹出等待层
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    //关闭等待层
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    //停止刷新
                    case 104:
                        // Ends the refreshing state started in setData.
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

    // 销毁处理Handle
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes queued messages so none runs against this fragment's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
