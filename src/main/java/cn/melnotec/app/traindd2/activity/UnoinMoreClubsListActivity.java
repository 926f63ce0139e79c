package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.UnionClubsListAdapter;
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
 * 联盟更多能力团列表
 *
 */

public class UnoinMoreClubsListActivity extends BaseBackActivity {

    private static final String TAG = "MainRecommendClubsListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.lv_clubs_list)
    private PullToRefreshListView pullList;

    private UnionClubsListAdapter clubAdapter;
    private DialogLoad progressDialog;
    private ListView lvClubList;
    private List<Club> clubs;
    private ListViewEmptyUtils listViewEmptyUtils;


    private Map<String, Object> clubResult;
    private int pageNo = 1;
    private boolean isMore = false;

    /**
     * 当前加载数据类别
     */
    private static final int FLAG_REQUEST_CLUB_LIST = 10;
    private String alliance_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_union_more_clubs_list);

            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            setSwipeBackEnable(false);

            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("alliance_id")) {
                    alliance_id = bundle.getString("alliance_id");
                }
            }

            tv_title.setText("能力团");

            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();
            clubs = new ArrayList<Club>();
            clubAdapter = new UnionClubsListAdapter(context, clubs);
            lvClubList.setAdapter(clubAdapter);
            pageNo = 1;

            // pageNo is already 1 here, so this first load replaces the list. The refresh listener
            // is not registered yet, because addListeners runs after setData.
            loadData();
            // Puts the list in the refreshing state while the first page loads. Message 104 ends
            // it.
            pullList.setRefreshing(false);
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
                    finish();
                }
            });

            clubAdapter.setOnItemClickListener(new UnionClubsListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(Club clubs, int position) {
                    // isDisable holds the server's "isdel" value. "0" there is treated as delisted
                    // and shows a message instead of opening the detail screen.
                    if ("0".equals(clubs.getIsDisable())) {
                        Tools.showInfo(context, "该能力团已下架");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", position);
                        bundle.putSerializable("clubInfo", clubs);
                        bundle.putInt("page", 0);
                        Intent intent = new Intent();
                        intent.setClass(context, ClubDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });

            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                    try {
                        // The page only advances when more data is known to exist. Otherwise no
                        // request is made, so 104 is sent here to end the pull-up indicator.
                        if (isMore) {
                            pageNo++;
                            loadData();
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
     * 初始化或加载更多俱乐部列表
     */
    private void loadData() {
        HttpUtils http = new HttpUtils();
        // xUtils may reuse a cached response for up to 500 ms.
        http.configCurrentHttpCacheExpiry(500L);
        RequestParams params = RequestUtils.getRequestParams();
        // An empty ucode is sent as "0".
        if (StringUtils.isEmpty(biz.getUcode())) {
            params.addQueryStringParameter("ucode", "0");


        } else {
            params.addQueryStringParameter("ucode",
                    biz.getUcode());
        }
        params.addQueryStringParameter("alliance_id", alliance_id);
        params.addQueryStringParameter("opttype", "2");
        params.addQueryStringParameter("order", "4");
        params.addQueryStringParameter("isbusiness", "0");
        params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
        // Page size 5 is what the isMore count is compared against, through Total.
        params.addQueryStringParameter("pageRows", "5");
        http.send(HttpRequest.HttpMethod.GET,
                "http://clubs-api.example/clubs/findClubsList.do", params,
                new MyHttpRequestCallBack(handler,
                        FLAG_REQUEST_CLUB_LIST));
    }

    /**
     * 处理俱乐部列表数据数据
     */
    @SuppressWarnings("unchecked")
    private void clubResultResultHandle() {
        try {
            // The refresh indicator is stopped first, so it ends on every outcome, including
            // failure and no network.
            handler.sendEmptyMessage(104);
            if (clubResult != null && !"".equals(clubResult)) {
                if ("1".equals(clubResult.get("code"))) {
                    Map<String, Object> result = (Map<String, Object>) clubResult.get("data");

                    // Page 1, from the first load or a pull-down, replaces the list. Later pages
                    // append to it.
                    if (pageNo == 1) {
                        if (clubs != null && clubs.size() > 0) {
                            clubs.clear();
                        }
                    }
                    // Total 0 shows the empty placeholder. Any rows returned are still added.
                    int total = StringUtils.toInt(result.get("Total"));
                    if (total == 0) {
                        listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("Rows");
                    for (int i = 0; i < list.size(); i++) {
                        Map<String, Object> data = list.get(i);
                        Club entity = new Club();
                        entity.setIdentitys(StringUtils.toString(data.get("identitys")));
                        entity.setIstop(StringUtils.toString(data.get("istop")));
                        entity.setSchool_name(StringUtils.toString(data.get("school_name")));
                        entity.setSchool_id(StringUtils.toString(data.get("school_id")));
                        entity.setMemberisprivilege(StringUtils.toString(data.get("memberisprivilege")));
                        entity.setClubId(StringUtils.toString(data.get("id")));
                        entity.setIsShow(StringUtils.toString(data.get("isshow")));
                        // levels and isbusiness pass through toInt, so they are stored as numeric
                        // strings.
                        entity.setLevel(StringUtils.toInt(data.get("levels")) + "");
                        entity.setCitynames(StringUtils.toString(data.get("citynames")));
                        entity.setMemberNum(StringUtils.toString(data.get("membernum")));
                        entity.setClubName(StringUtils.toString(data.get("name")));
                        entity.setClubIcon(StringUtils.toString(data.get("icon")));
                        entity.setIsDisable(StringUtils.toString(data.get("isdel")));
                        entity.setCategorypcode(StringUtils.toString(data.get("categorypcode")));
                        entity.setCategoryccode(StringUtils.toString(data.get("categoryccode")));
                        entity.setUsicon(StringUtils.toString(data.get("usicon")));
                        entity.setShow_amount(StringUtils.toString(data.get("show_amount")));
                        entity.setIsbusiness(StringUtils.toInt(data.get("isbusiness")) + "");
                        entity.setCnickName(StringUtils.toString(data.get("nickname")));
                        entity.setStatus(StringUtils.toString(data.get("status")));
                        entity.setUcode(StringUtils.toString(data.get("cucode")));
                        entity.setDescript(StringUtils.toString(data.get("descript")));
                        entity.setCategory(StringUtils.toString(data.get("categorynames")));
                        entity.setIsmerchant(StringUtils.toString(data.get("ismerchant")));
                        entity.setIsnewlogs(StringUtils.toString(data.get("isnewlogs")));
                        entity.setReward(StringUtils.toString(data.get("tallamount")));
                        entity.setMsgNum(StringUtils.toString(data.get("msgnum")));
                        entity.setIsprivilege(StringUtils.toString(data.get("isprivilege")));
                        entity.setEasemob_chat_room_id(StringUtils.toString(data.get("easemob_chat_room_id")));
                        clubs.add(entity);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
                    // More pages exist while the rows collected so far are fewer than the server's
                    // Total. Example with pageRows 5 and Total 12: after page 1 it is 5 < 12,
                    // after page 2 it is 10 < 12, and after page 3 it is 12, so isMore becomes
                    // false.
                    isMore = clubs.size() >= total ? false : true;
                    clubAdapter.updateData(clubs);
                } else {
                    if (pageNo > 1) {
                        pageNo--;
                    }
                    String str_Data = String.valueOf(clubResult.get("data"));
                    Tools.showInfo(context, "加载能力团列表失败");
                }
            } else {
                // A null response, meaning no parsed result reached the handler, shows the
                // no-network image.
                if (pageNo > 1) {
                    pageNo--;
                }
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 异步消息处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // FLAG_REQUEST_CLUB_LIST carries the response map. 104 ends the refresh. 101 and
                // 102 show and hide the progress dialog.
                switch (msg.what) {
                    case FLAG_REQUEST_CLUB_LIST:
                        clubResult = (Map<String, Object>) msg.obj;
                        if (clubResult != null) {
                            LogUtil.i(TAG, "clubResult：" + clubResult.toString());
                        }
                        clubResultResultHandle();
                        break;
                    case 104:
                        pullList.onRefreshComplete();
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
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so none are handled after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
