package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianZuoPinAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of works for one event reward, loaded 20 per page. Pulling down reloads page 1 and pulling
 * up appends the next page.
 */
public class ShiJianRewardZuoPinListActivity extends BaseBackActivity {

    // 界面控件
    @ViewInject(R.id.high_energy_award_zp_back)
    private Button button_back;
    @ViewInject(R.id.high_energy_award_zuopin_ScrollView)
    private PullToRefreshGridView pullToRefreshGridView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.iv_i_need_too)
    private ImageView iv_i_need_too;
    private DialogLoad progressDialog;

    private int width;
    protected static final String TAG = "ShiJianRewardZuoPinListActivity";
    // 适配器
    private ShiJianZuoPinAdapter adapter;

    // 分页加载
    private int pageNo = 1;
    private boolean isMore = false;

    // 请求结果
    private Map<String, Object> gnj_Result;
    // 作品数据集合
    private List<gnj_zuopin> zuopinList;
    // 活动、任务ID
    private String coupons_id;
    private String categorypcode;
    // 请求--事件奖励--作品列表
    private static final int REQUEST_SHI_JIAN_ZUO_PIN_HANDLE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_jian_reward_zuo_pin_list);
            // setData creates the adapter that addListeners attaches its item listener to, so
            // setData must run before addListeners.
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 设置数据
     */
    @Override
    protected void setData() {
        try {
            // Both ids stay null when the extras are missing, and coupons_id is then sent as it is
            // with every page request.
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("coupons_id")) {
                    coupons_id = bundle.getString("coupons_id");
                }
                if (bundle.containsKey("categorypcode")) {
                    categorypcode = bundle.getString("categorypcode");
                }
            }
            tv_title.setText(R.string.ShiJianRewardZuoPinListActivity);
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            // Screen width in pixels, passed to the adapter to size its cells.
            width = metric.widthPixels;
            progressDialog = new DialogLoad(getApplicationContext());
            zuopinList = new ArrayList<gnj_zuopin>();
            adapter = new ShiJianZuoPinAdapter(context, width, zuopinList);
            pullToRefreshGridView.setAdapter(adapter);
            // The first page is requested only after the adapter is bound to the grid, so the
            // result handler has an adapter to notify.
            loadData(REQUEST_SHI_JIAN_ZUO_PIN_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 监听
     */
    @Override
    protected void addListeners() {
        try {
            button_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            adapter.setOnItemClickListener(new ShiJianZuoPinAdapter.OnItemClickListener() {

                @Override
                public void itemClickIn(int positon, gnj_zuopin entiy) {

                    Bundle bundle = new Bundle();

                    // objid is stored as the text of an int, so a zero id arrives as "0" rather
                    // than empty. Both cases fall back to the local detail page, which receives
                    // the whole entity.
                    if (StringUtils.isNotEmpty(entiy.getObjid()) && !"0".equals(entiy.getObjid())) {

                        bundle.putString("actidescid", entiy.getObjid());
                        bundle.putString("frompage", "13");
                        enterPage(ActionWorksDetailActivity.class, bundle);

                    } else {

                        bundle.putSerializable("zuopin", entiy);
                        enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
                    }
                }
            });

            // 下拉刷新
            pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Going back to page 1 makes the result handler clear the list before adding,
                    // so a refresh replaces the items instead of appending to them.
                    pageNo = 1;
                    loadData(REQUEST_SHI_JIAN_ZUO_PIN_HANDLE);
                }

                // 上拉加载更多
                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                    if (isMore) {
                        loadData(REQUEST_SHI_JIAN_ZUO_PIN_HANDLE);
                    } else {
                        // No further pages, so 104 only stops the pull-up indicator and no request
                        // is sent.
                        handler.sendEmptyMessage(104);
                    }
                }
            });
            iv_i_need_too.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categorypcode", categorypcode);
                    enterPage(IwantKnowledgeShiJianRewardListActivity.class, bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 网络请求
     */
    private void loadData(int flag) {
        try {
            HttpUtils http = new HttpUtils();
            // Responses may be served from the xUtils cache for up to 5000 ms.
            http.configCurrentHttpCacheExpiry(5000);
            RequestParams params = RequestUtils.getRequestParams();
            switch (flag) {
                case REQUEST_SHI_JIAN_ZUO_PIN_HANDLE:
                    // ucode is sent only when a user is logged in. Otherwise the list is requested
                    // without it.
                    if (StringUtils.isNotEmpty(biz.getUcode())) {
                        params.addBodyParameter("ucode", biz.getUcode());
                    }
                    params.addBodyParameter("coupons_id", coupons_id);
                    params.addBodyParameter("currentPage", String.valueOf(pageNo));
                    // Page size is 20. The paging check in gnjResultHanlde compares the list size
                    // against the server's Total.
                    params.addBodyParameter("showCount", String.valueOf(20));
                    http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN, params, new MyHttpRequestCallBack(handler, REQUEST_SHI_JIAN_ZUO_PIN_HANDLE));
                    LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN));
                    break;
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 请求数据完成
     */
    public void gnjResultHanlde() {
        try {
            if (gnj_Result != null && !"".equals(gnj_Result)) {
                if ("200".equals(gnj_Result.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) gnj_Result.get("data");
                    // Only the first page clears the list, so later pages append to what is
                    // already shown.
                    if (pageNo == 1) {
                        if (gnj_Result != null && gnj_Result.size() > 0)
                            zuopinList.clear();
                    }
                    int Total = StringUtils.toInt(data.get("Total"));
                    List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("listProduct");
                    for (int i = 0; i < lists.size(); i++) {
                        gnj_zuopin basic = null;
                        Map<String, Object> item = lists.get(i);
                        basic = new gnj_zuopin();
                        // 高能奖励数据
                        basic.setCoupons_id("" + StringUtils.toInt(item.get("coupons_id")));
                        basic.setVoice(StringUtils.toString(item.get("voice")));
                        basic.setTaskid("" + StringUtils.toInt(item.get("taskid")));
                        basic.setClubsid("" + StringUtils.toInt(item.get("clubsid")));
                        basic.setScore("" + StringUtils.toInt(item.get("score")));
                        basic.setUserid("" + StringUtils.toInt(item.get("userid")));
                        int type = StringUtils.toInt(item.get("type"));
                        basic.setType("" + type);
                        basic.setId("" + StringUtils.toInt(item.get("id")));
                        basic.setCreatetime(StringUtils.toString(item.get("createtime")));
                        basic.setTitle(StringUtils.toString(item.get("title")));
                        basic.setVideoSicon(StringUtils.toString(item.get("videosicon")));
                        basic.setUicon(StringUtils.toString(item.get("user_icon")));
                        basic.setTournament_id("" + StringUtils.toInt(item.get("tournament_id")));
                        basic.setName(StringUtils.toString(item.get("name")));
                        basic.setZannum("" + StringUtils.toInt(item.get("zannum")));
                        basic.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
                        basic.setUcode(StringUtils.toString(item.get("ucode")));
                        basic.setVideo(StringUtils.toString(item.get("video")));
                        basic.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
                        basic.setVideoicon(StringUtils.toString(item.get("videoicon")));
                        List<Map<String, Object>> iconlst = (List<Map<String, Object>>) item.get("iconlst");

                        if (iconlst != null && iconlst.size() > 0) {
                            List<Picture> entiys = new ArrayList<Picture>();
                            for (int j = 0; j < iconlst.size(); j++) {
                                Picture entiy = null;
                                Map<String, Object> _item = iconlst.get(j);
                                entiy = new Picture();
                                entiy.setIcon(StringUtils.toString(_item.get("ICON")));
                                entiys.add(entiy);
                            }
                            basic.setIconlst(entiys);
                        }
                        basic.setIcon(StringUtils.toString(item.get("icon")));
                        basic.setCondition_id("" + StringUtils.toInt(item.get("condition_id")));
                        basic.setObjtype("" + StringUtils.toInt(item.get("objtype")));
                        basic.setObjid("" + StringUtils.toInt(item.get("objid")));
                        basic.setReviewnum("" + StringUtils.toInt(item.get("reviewnum")));
                        basic.setNickname(StringUtils.toString(item.get("nickname")));
                        basic.setBhv_cnt("" + StringUtils.toInt(item.get("bhv_cnt")));
                        basic.setAudit("" + StringUtils.toInt(item.get("audit")));
                        basic.setSicon(StringUtils.toString(item.get("sicon")));
                        basic.setSign("" + StringUtils.toInt(item.get("sign")));
                        basic.setContent(StringUtils.toString(item.get("content")));
                        basic.setIszan(StringUtils.toString(item.get("iszan")));
                        basic.setGuanka_id("" + StringUtils.toInt(item.get("guanka_id")));
                        basic.setCategoryname(StringUtils.toString(item.get("categoryname")));
                        basic.setBrowsenum("" + StringUtils.toInt(item.get("browsenum")));
                        basic.setUsicon(StringUtils.toString(item.get("user_sicon")));
                        basic.setBhv_type(StringUtils.toString(item.get("bhv_type")));
                        // Items of type 4 are parsed but never added to the list.
                        if (type != 4) {
                            zuopinList.add(basic);
                        }
                    }
                    int totalCount = Total;
                    // pageNo advances here, after a page has arrived, not on pull-up. With Total
                    // 45, the list holds 20 after page 1 and pageNo becomes 2. After page 2 it
                    // holds 40 and pageNo becomes 3. After page 3 it holds 45 and isMore turns
                    // false.
                    if (zuopinList.size() < totalCount) {
                        pageNo++;
                        isMore = true;
                    } else {
                        isMore = false;
                    }
                    adapter.notifyDataSetChanged();
                    // Every branch ends the refresh, otherwise the pull indicator keeps spinning.
                    pullToRefreshGridView.onRefreshComplete();

                } else {
                    Tools.showInfo(context, R.string.get_hot_topic_false);
                    pullToRefreshGridView.onRefreshComplete();
                }
            } else {
                // A null result shows the network message and leaves the current list untouched.
                Tools.showInfo(context, R.string.network_not_work);
                pullToRefreshGridView.onRefreshComplete();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * handler处理机制
     */
    Handler handler = new Handler() {
        // 104 ends the pull indicator, and 101 and 102 show and hide the loading dialog. The
        // request flag 1 must stay distinct from these codes because they share this switch.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SHI_JIAN_ZUO_PIN_HANDLE:
                        gnj_Result = (Map<String, Object>) msg.obj;
                        if (gnj_Result != null) {
                            LogUtil.i(TAG, "作品：" + gnj_Result.toString());
                        }
                        gnjResultHanlde();
                        break;
                    case 104:
                        pullToRefreshGridView.onRefreshComplete();
                        break;

                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that a response arriving after the screen closes no longer
        // reaches its views.
        handler.removeCallbacksAndMessages(null);
    }

}
