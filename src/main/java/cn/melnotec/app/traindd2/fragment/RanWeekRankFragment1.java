/*
 * Shows a club's running-mileage ranking and a separate "my rank" row for the signed-in user.
 * onCreateView reads the club and run-type arguments, builds the adapter and image options, then
 * fires one GET whose response comes back to the handler under FLAG_REQUEST_RANK_LIST_HANDLE. The
 * handler stores the response map in rankResult and calls rankResultHandle. That method rebuilds
 * menberInfoList, which is the same list instance the adapter holds, then looks up the current
 * user's position with showThisUser. Codes 101, 102 and 104 on the same handler show the loading
 * dialog, dismiss it and end the pull-to-refresh indicator.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.RanRankFragmentAdapter1;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @名称: RanWeekRankFragment1
 * @描述: 跑步排行榜
 */
public class RanWeekRankFragment1 extends BaseFragment {

    private static final String TAG = "RanWeekRankFragment1";

    /**
     * Used as the Message.what of the response and kept apart from the control codes 101, 102 and
     * 104 that the handler also accepts.
     */
    private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 1;

    /**
     * Taken from the "clubsid" argument and sent as a query parameter; it stays null when the
     * argument is absent.
     */
    private String clubsid;

    @ViewInject(R.id.lv_rank_list)
    private PullToRefreshListView pullList;

    @ViewInject(R.id.ll_my_rank)
    private LinearLayout ll_my_rank;

    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;

    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_s)
    private TextView tv_s;

    @ViewInject(R.id.tv_number)
    private TextView tv_number;

    private DialogLoad progressDialog;

    private ListView lvRankList;


    private int pageNo = 1;

    private boolean isMore = false;

    private RanRankFragmentAdapter1 rankFragmentAdapter;

    /**
     * Latest response map, written by the handler just before rankResultHandle reads it; null
     * means no usable response arrived.
     */
    private Map<String, Object> rankResult;

    private ImageLoader imageLoader;

    /**
     * Built in setData and used by showThisUser for the user's own avatar.
     */
    DisplayImageOptions options;

    /**
     * The adapter is given this instance, so rankResultHandle fills it in place before calling
     * updateData.
     */
    private List<MenberInfo> menberInfoList;

    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * A value of "2" turns item clicks into no-ops.
     */
    private String runtype;

    private int total;

    /**
     * setData must run before addListeners, because the adapter that addListeners attaches to is
     * created in setData. Any exception goes to ExceptionUtil, and the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_ran_week_rank1, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    protected void setData() {
        try {
            // Both arguments are optional and are read independently; a missing bundle leaves both
            // fields null.
            Bundle bundle = this.getArguments();
            if (null != bundle && bundle.containsKey("clubsid")) {
                clubsid = bundle.getString("clubsid");
            }
            if (null != bundle && bundle.containsKey("runtype")) {
                runtype = bundle.getString("runtype");
            }
            // Created before loadData, because loadData immediately posts 101, which calls
            // progressDialog.show().
            progressDialog = new DialogLoad(context);

            imageLoader = ImageLoader.getInstance();

            // Shows the default avatar while loading, for an empty URI and on failure, caches in
            // memory and on disk, and rounds corners with a 30dp radius converted to pixels.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30.0F)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            // Pulling is disabled, so the list loads once per view creation.
            pullList.setMode(PullToRefreshBase.Mode.DISABLED);
            lvRankList = pullList.getRefreshableView();
            menberInfoList = new ArrayList<MenberInfo>();
            rankFragmentAdapter = new RanRankFragmentAdapter1(context, menberInfoList);
            lvRankList.setAdapter(rankFragmentAdapter);
            pageNo = 1;
            loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
            pullList.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void addListeners() {
        try {
            rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter1.OnItemClickListener() {
                @Override
                public void ItemClickListener(MenberInfo datas, int positon) {
                    // Run type "2" ignores the click; any other or missing run type opens
                    // HisCenterActivity for the clicked member's ucode.
                    if (StringUtils.isNotEmpty(runtype) && "2".equals(runtype)) {

                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", datas.getUcode());
                        enterPage(HisCenterActivity.class, bundle);
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @名称: loadData
     * @描述: 加载数据
     */
    private void loadData(int flag) {
        // A new client is created per call; its cache expiry of 500 ms lets an identical GET
        // repeated within half a second be answered from the xUtils cache.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case FLAG_REQUEST_RANK_LIST_HANDLE:
                // Shows the loading dialog before the request; rankResultHandle dismisses it
                // through 102.
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("mytype", "2");
                params.addQueryStringParameter("clubsid", clubsid);
                // MyHttpRequestCallBack receives the handler and the flag, and the response
                // reaches handleMessage with what equal to the flag.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler, flag));
                break;
        }
    }

    /**
     * @名称: rankResultHandle
     * @描述: 处理排行榜结果
     */
    private void rankResultHandle() {
        try {
            // Ends the refresh indicator and dismisses the dialog first, so both happen whatever
            // the outcome below.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);
            if (rankResult != null && !"".equals(rankResult)) {
                // Success is the string code "200"; any other code only shows a toast and leaves
                // the list as it was.
                if ("200".equals(rankResult.get("code"))) {
                    Map<String, Object> rankResultMap = (Map<String, Object>) rankResult.get("data");
                    // Removes previous entries so a reload replaces the list rather than appending
                    // to it. The data map has already been taken out of rankResult, so clearing
                    // rankResult does not affect this pass.
                    if (menberInfoList != null && menberInfoList.size() > 0) {
                        menberInfoList.clear();
                        rankResult.clear();
                    }
                    List<Map<String, Object>> rankList = (List<Map<String, Object>>) rankResultMap
                            .get("listClubsUserTotalMileage");
                    // Each server row becomes one MenberInfo. Mileage and userid pass through the
                    // StringUtils number conversions before being stored as text.
                    for (int i = 0; i < rankList.size(); i++) {
                        Map<String, Object> rankMap = rankList.get(i);
                        MenberInfo memberInfo = new MenberInfo();
                        memberInfo.setNickname(StringUtils.toString(rankMap.get("nickname")));
                        memberInfo.setTotalmileage(StringUtils.toDouble(rankMap.get("totalmileage")) + "");
                        memberInfo.setIcon(StringUtils.toString(rankMap.get("icon")));
                        memberInfo.setUserid(StringUtils.toInt(rankMap.get("userid")) + "");
                        memberInfo.setUcode(StringUtils.toString(rankMap.get("ucode")));
                        menberInfoList.add(memberInfo);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
                    // An empty result sets the empty-list message and image on the list.
                    if (menberInfoList.size() == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
                    }
                    isMore = (menberInfoList.size() < total ? true : false);
                    rankFragmentAdapter.updateData(menberInfoList);

                    // The own-rank row is only filled when a user code is present; otherwise it is
                    // hidden.
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        // 显示自己的名次
                        showThisUser(menberInfoList);
                    } else {
                        ll_my_rank.setVisibility(View.GONE);
                    }
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @名称: showThisUser
     * @描述: 根据当前用户ucode，显示排名
     */
    private void showThisUser(List<MenberInfo> memberInfoList) {
        // Searches linearly, and index i gives rank i + 1. If the user is not in the list,
        // ll_my_rank keeps its previous visibility. The loop does not stop at a match, so a
        // duplicated ucode leaves the last match displayed.
        if (null != memberInfoList && memberInfoList.size() > 0) {
            for (int i = 0; i < memberInfoList.size(); i++) {
                if (biz.getUcode().equals(memberInfoList.get(i).getUcode())) {
                    ll_my_rank.setVisibility(View.VISIBLE);
                    // The first three places show a medal drawable with the text cleared. Later
                    // places use a white background and the number, so i = 4 shows "5".
                    if (i == 0) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no1);
                    } else if (i == 1) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no2);
                    } else if (i == 2) {
                        tv_number.setText(null);
                        tv_number.setBackgroundResource(R.drawable.no3);
                    } else {
                        tv_number.setBackgroundResource(R.color.color_white);
                        tv_number.setText(i + 1 + "");
                    }
                    String photo = StringUtils.getImgUrl(memberInfoList.get(i).getIcon());
                    imageLoader.displayImage(photo, iv_icon, options);
                    tv_name.setText(memberInfoList.get(i).getNickname());
                    // The mileage string from rankResultHandle is shown with a "km" suffix.
                    tv_s.setText(memberInfoList.get(i).getTotalmileage() + "km");
                }
            }
        } else {
            ll_my_rank.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages so a response arriving after destruction is not handled against
        // dead views.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_REQUEST_RANK_LIST_HANDLE:
                        rankResult = (Map<String, Object>) msg.obj;
                        if (rankResult != null) {
                            LogUtil.i(TAG, "rankResult" + rankResult.toString());
                        }
                        rankResultHandle();
                        break;
                    case 101:
                        // Both dialog cases check isShowing first, so repeated 101 or 102 messages
                        // do nothing extra.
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
                        pullList.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
}
