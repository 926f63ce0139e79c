/*
 * Lists activities in a pull-to-refresh list, 20 per page, for the city stored in biz; when the
 * city name is 全国 no city filter is applied. setData attaches an adapter over dataActives and
 * requests page 1. Each reply is posted to handler, which calls activesResultHandle to map rows
 * into Active objects, replace or append them, and set isMore from the Total count. Pull-down, the
 * city-selected broadcast and a return from ActionDetail3 (request code 4097) all reset
 * currentPage to 1 and reload; pull-up moves to the next page only while isMore holds. The publish
 * button requires a ucode and a school before it opens PublishActionActivity, and otherwise sends
 * the user to login or shows school_popwindow.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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
 * 活动页面
 */
public class TongChengActivitiesFragment extends BaseFragment {

    private static final String TAG = "TongChengActivitiesFragment";

    //活动接口回调码
    private static final int REQUEST_ACTIVE_RESULT_HANDLEA = 1;

    //活动接口返回的数据
    private Map<String, Object> activesResult;

    @ViewInject(R.id.rl_publish_active)
    private RelativeLayout rl_publish_active;

    @ViewInject(R.id.lv_all_actives)
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Inner ListView of pullToRefreshListView; the adapter is attached to it, not to the wrapper.
     */
    private ListView lvActives;

    /**
     * Shows an empty-state text and image on the wrapped list when Total is 0.
     */
    private ListViewEmptyUtils listViewEmptyUtils;


    /**
     * Backing list shared with activesListAdapter; a page 1 reply clears it, and later pages
     * append to it.
     */
    private List<Active> dataActives;
    private ActivesListAdapter activesListAdapter;

    //页数
    private int currentPage;


    //是否还有更多数据
    private boolean isMore = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_tong_cheng_activities, container, false);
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
            lvActives = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            dataActives = new ArrayList<Active>();
            activesListAdapter = new ActivesListAdapter(dataActives, context);
            lvActives.setAdapter(activesListAdapter);
            // Pages start at 1, and currentPage is sent as the currentPage query parameter.
            currentPage = 1;
            loadData();
            pullToRefreshListView.setRefreshing(false);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void loadData() {
        try {
            HttpUtils http = new HttpUtils();
            RequestParams params = RequestUtils.getRequestParams();
            // A city name of 全国 means nationwide, so citycode is left out of the query.
            if(!"全国".equals(biz.getCityname())){
                params.addQueryStringParameter("citycode", biz.getCitycode());
            }
            params.addQueryStringParameter("sorttype", "0");
            params.addQueryStringParameter("currentPage", String.valueOf(currentPage));
            // Page size is 20; activesResultHandle later compares the accumulated row count
            // against Total to decide isMore.
            params.addQueryStringParameter("showCount", String.valueOf(20));
            // The callback posts the parsed reply to handler with what 1.
            http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    @SuppressWarnings("unchecked")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_ACTIVE_RESULT_HANDLEA:
                        //活动接口回调
                        activesResult = (Map<String, Object>) msg.obj;
                        if (null != activesResult) {
                            LogUtil.i(TAG, activesResult.toString());
                        }
                        activesResultHandle();
                        break;
                    // Message 104 only ends the refresh indicator. It is sent after every reply,
                    // and also when a pull-up finds no more data.
                    case 104:
                        pullToRefreshListView.onRefreshComplete();
                        break;
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

    @Override
    protected void addListeners() {
        try {

            // Opens the detail page with request code 4097, so onActivityResult reloads page 1 on
            // return.
            activesListAdapter.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {
                @Override
                public void ItemClickListener(Active active, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activitieid", active.getId());
                    LogUtil.i(TAG,"activitieid======"+active.getId());
                    enterPageForResult(ActionDetail3.class, bundle, 4097);
                }
            });
            pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "-----------------向下拉" );
                        currentPage = 1;
                        loadData();
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
                        LogUtil.i(TAG, "-----------------向上拉+isMore:" + isMore);
                        // Without more data the page number stays the same, and message 104 closes
                        // the indicator that the pull-up gesture started.
                        if (isMore) {
                            currentPage++;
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
            rl_publish_active.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Login is checked through a new StatusRecordBiz instead of biz; an empty
                    // ucode shows a notice and opens MyLoginActivity.
                    if (StringUtils.isEmpty(new StatusRecordBiz(context).getUcode())) {
                        Tools.showInfo(context, R.string.not_login);
                        enterPage(MyLoginActivity.class);
                    } else {
                        // An empty school id or "0" counts as unset. The popup is centered over
                        // the host activity's AcitivesFragment_a view, and click handles its
                        // buttons.
                        if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
                            schoolPopwindow = new school_popwindow(context, "您还未完善高校信息,完成高校选择后即可发布活动", click);
                            schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.AcitivesFragment_a), Gravity.CENTER, 0, 0);
                        } else {
                            enterPage(PublishActionActivity.class);
                        }
                    }
                }
            });


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 活动返回的数据处理
     */
    private void activesResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            // Queued before any parsing, so the refresh indicator is cleared even when the reply
            // is bad or parsing throws.
            handler.sendEmptyMessage(104);
            // A failed next-page request keeps the same page for the following pull-up.
            if ((null == activesResult || !"200".equals(activesResult.get("code"))) && currentPage > 1) {
                currentPage--;
            }
            if (null != activesResult && !"".equals(activesResult)) {
                if ("200".equals(activesResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) activesResult.get("data");
                    // On page 1 the list is replaced: old rows are dropped before the new ones are
                    // appended.
                    if (currentPage == 1) {
                        if (null != dataActives && dataActives.size() > 0) {
                            activesResult.clear();
                            dataActives.clear();
                        }
                    }
                    // Total is the server's count across all pages; a value of 0 turns on the
                    // empty-state text and image.
                    int total = StringUtils.toInt(data.get("Total"));
                    LogUtil.i(TAG, total + "<--->Total");
                    if (0 == total) {
                        listViewEmptyUtils.setEmptyTextAndImage("还没参与过活动哦！快去参与吧！", R.drawable.no_data);
                    }
                    List<Map<String, Object>> alist = (List<Map<String, Object>>) data.get("alist");
                    for (int i = 0; i < alist.size(); i++) {
                        Map<String, Object> item = alist.get(i);
                        Active active = new Active();
                        // The id goes through StringUtils.toInt and back to text; ishot is
                        // converted the same way for setIsHot.
                        active.setId("" + StringUtils.toInt(item.get("id")));
                        active.setName(StringUtils.toString(item.get("title")));
                        active.setIcon(StringUtils.toString(item.get("icon")));
                        active.setSicon(StringUtils.toString(item.get("sicon")));
                        active.setStart_time(StringUtils.toString(item.get("starttime")));
                        active.setEnd_time(StringUtils.toString(item.get("endtime")));
                        active.setStatus(StringUtils.toInt(item.get("activty_status")));
                        active.setUpdatetime(StringUtils.toString(item.get("updatetime")));
                        active.setApplynum(StringUtils.toInt(item.get("applynum")));
                        active.setIs_excellent(StringUtils.toInt(item.get("is_excellent")));
                        active.setIsHot(StringUtils.toInt(item.get("ishot"))+"");
                        dataActives.add(active);
                    }
                    LogUtil.i(TAG, "当前页数据条数：" + dataActives.size());

                    // isMore holds while fewer rows are loaded than Total. For example, 40 rows
                    // loaded of 45 means the next pull-up fetches page 3.
                    isMore = (dataActives.size() >= total) ? false : true;
                    // The adapter is handed the same list instance it was built with, after the
                    // clear or append.
                    activesListAdapter.updateData(dataActives);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }


    }


    private school_popwindow schoolPopwindow;

    /**
     * Listener for school_popwindow: the main button opens MyCenterEditor to set the school and
     * closes the popup, while the delete button and the two view areas only close it.
     */
    View.OnClickListener click = new View.OnClickListener() {
        public void onClick(View view) {
            if (view.getId() == R.id.school_popwindow_button) {
                Intent intent = new Intent(getActivity(), MyCenterEditor.class);
                startActivity(intent);
                schoolPopwindow.dismiss();
            } else if (view.getId() == R.id.school_popwindow_delete || view.getId() == R.id.school_popwindow_view1 || view.getId() == R.id.school_popwindow_view2) {
                schoolPopwindow.dismiss();
            }
        }
    };

    private InnerReceiver receiver;

    @Override
    public void onResume() {
        super.onResume();
        // register once; it is unregistered in onDestroy
        if (receiver == null) {
            receiver = new InnerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melnotec.traindd.select.city.ok");
            context.registerReceiver(receiver, filter);
        }

    }

    private class InnerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A city change resets to page 1, so the list is rebuilt with the newly stored
            // citycode.
            if (intent.getAction().equals("cn.melnotec.traindd.select.city.ok")) {
                currentPage = 1;
                loadData();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 matches the code used when opening ActionDetail3; the list reloads whatever the
        // resultCode is.
        if (requestCode == 4097) {
            currentPage = 1;
            loadData();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued messages, so no pending reply or 104 message touches the list after
        // destruction.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the one-time registration in onResume.
        context.unregisterReceiver(receiver);
    }
}
