package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ShiShengQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiShengWenDaListAdapter;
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
 * 师生问答列表页
 */
public class ShiShengWenDaActivity extends BaseBackActivity {
    // 界面控件
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.ll_ask)
    private LinearLayout ll_ask;
    @ViewInject(R.id.lv_clubs_list)
    private PullToRefreshListView pullList;
    private ListView lvClubList;
    // 设置加载更多页码
    private int pageNo = 1;
    private Map<String, Object> clubResult;
    private static final String TAG = "ShiShengWenDaActivity";
    private boolean isMore = false;
    private int loadflag = 1;
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;

    // Adapter数据适配器
    private ShiShengWenDaListAdapter adapter;

    private List<ShiShengQuestion> shiShengQuestions;

    private String title;
    private String allianceid;

    /**
     * Must differ from 101, 102 and 104, which the same handler switch uses for the loading dialog
     * and the pull indicator.
     */
    private static final int FLAG_QUESTION_LIST = 10;
    //各处的handler都是用的这一个handler
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case FLAG_QUESTION_LIST://获取问答列表
                        clubResult = (Map<String, Object>) msg.obj;
                        if (clubResult != null) {
                            LogUtil.i(TAG, "clubResult" + clubResult.toString());
                        }
                        clubResultResultHandle();
                        break;
                    case 104:
                        pullList.onRefreshComplete();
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
            // Returning false lets the Handler's own handleMessage run afterwards as well. A plain
            // Handler does nothing there.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_shi_sheng_wen_da);
            // setData builds the adapter that addListeners attaches to, so these calls must stay
            // in this order.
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
            setSwipeBackEnable(false);
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                }
                if (bundle.containsKey("allianceid")) {
                    allianceid = bundle.getString("allianceid");
                }
            }
            tv_title.setText(title);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
            progressDialog = new DialogLoad(context);
            lvClubList = pullList.getRefreshableView();
            shiShengQuestions = new ArrayList<ShiShengQuestion>();
            adapter = new ShiShengWenDaListAdapter(context, shiShengQuestions);
            lvClubList.setAdapter(adapter);
            pageNo = 1;
            loadData();
            // Shows the list as refreshing while the first load runs. The 104 sent by the result
            // handler ends it.
            pullList.setRefreshing(false);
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
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ll_ask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 未登录时先去登录
                    if(StringUtils.isEmpty(biz.getUcode())){
                        // Asking a question needs a logged-in user, so an empty ucode leads to the
                        // login page instead.
                        toLogin();
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(context, ShiShengWenDaAskActivity.class);
                        startActivity(intent);
                    }
                }
            });

            adapter.setOnItemClickListener(new ShiShengWenDaListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(ShiShengQuestion shiShengQuestion, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("allianceid", shiShengQuestion.getAllianceid());
                    bundle.putString("questionid", shiShengQuestion.getQuestionid());
                    enterPage(ShiShengWenDaDetailActivity.class, bundle);
                }
            });

            // 下拉刷新
            pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                // 下拉刷新
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        pageNo = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                // 上拉加载更多
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        if (isMore) {
                            pageNo++;
                            loadData();
                        } else {
                            // Nothing more to load, so the notice is shown and 104 is sent to stop
                            // the pull-up indicator.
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
     * 网络请求
     */
    private void loadData() {
        // There is no try here. setData and the refresh listeners catch around every call, so a
        // failure still ends up in ExceptionUtil.
        HttpUtils http = new HttpUtils();
        // Cached GET responses are reused for up to 500 ms.
        http.configCurrentHttpCacheExpiry(500);
        RequestParams params = RequestUtils.getRequestParams();

        // Only allianceid is sent, and the response is taken as the whole question list.
        params.addQueryStringParameter("allianceid", allianceid);
        http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_SHENG_WEN_DA_QUESTTION_LIST_ASK, params, new MyHttpRequestCallBack(handler, FLAG_QUESTION_LIST));

    }


    /**
     * 请求数据完成
     */
    private void clubResultResultHandle() {
        try {
            // The pull indicator and the dialog are stopped first, so both end whatever follows,
            // even if parsing throws.
            handler.sendEmptyMessage(104);
            handler.sendEmptyMessage(102);
            if (clubResult != null && !"".equals(clubResult)) {
                // Any other code leaves the current list and empty view as they were.
                if ("200".equals(clubResult.get("code"))) {
                    List<Map<String, Object>> lists = null;
                    // Each successful response replaces the list rather than appending to it.
                    if (shiShengQuestions != null && shiShengQuestions.size() > 0) {
                        shiShengQuestions.clear();
                    }
                    lists = (List<Map<String, Object>>) clubResult.get("data");
                    // An empty response shows the empty hint, and the loop below then adds
                    // nothing.
                    if (lists.size() == 0){
                        listViewEmptyUtils.setEmptyTextAndImage("暂无问答，快去提问吧！", R.drawable.no_data);
                    }
                    for (int i = 0; i < lists.size(); i++) {
                        Map<String, Object> item = lists.get(i);

                        ShiShengQuestion shiShengQuestion = new ShiShengQuestion();

                        shiShengQuestion.setQuestion(StringUtils.toString(item.get("title")));
                        shiShengQuestion.setAnswer(StringUtils.toString(item.get("acontent")));
                        shiShengQuestion.setUpdateTime(StringUtils.toString(item.get("acreatetime")));
                        shiShengQuestion.setAnswerNum("" + StringUtils.toInt(item.get("answernum")));
                        // Ids are kept as the text of an int and handed unchanged to the detail
                        // page on click.
                        shiShengQuestion.setAllianceid("" + StringUtils.toInt(item.get("allianceid")));
                        shiShengQuestion.setQuestionid("" + StringUtils.toInt(item.get("questionid")));

                        shiShengQuestions.add(shiShengQuestion);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + shiShengQuestions.size());
                    adapter.updateData(shiShengQuestions);
                }
            } else {
                // No result at all shows the no-network image in the empty view.
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so that a late response or 104 no longer reaches the views after
        // the screen closes.
        handler.removeCallbacksAndMessages(null);
    }

}
